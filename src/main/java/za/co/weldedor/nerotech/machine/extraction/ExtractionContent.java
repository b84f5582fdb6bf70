/*
 * Registers the drilling content as static fields, each handed to a shared registry as a
 * key-to-object factory, so nothing is created until init() loads the class. The entries depend on
 * one another: the block items wrap the block entries, the drill block entity type is built over
 * the drill block, and the menu type builds a ProcessingMenu with the drill's slot layout. The
 * remaining static methods pass this content to other systems as machine-type suppliers, a screen
 * factory, a renderer factory and a creative-tab list.
 */
package za.co.weldedor.nerotech.machine.extraction;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.DeepCoreDrillRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModDataComponents;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * Registrations for the drilling loop: the Deep Core Drill and Drill Derrick blocks, the Survey
 * Scanner item, their block-entity/menu types, and the {@link ScannerState}/{@link #DRILL_HEAD_WEAR}
 * data components.
 */
public final class ExtractionContent {

    /**
     * Persistent, so a scanner's charge and cooldown deadline are saved with the stack;
     * ScannerState.CODEC fills either missing field with 0.
     */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<ScannerState>> SCANNER_STATE =
            ModDataComponents.COMPONENTS.register("survey_scanner_state", key ->
                    DataComponentType.<ScannerState>builder().persistent(ScannerState.CODEC).build());

    /** Operations sustained by the drill head's current bit. */
    public static final RegistrationProvider.RegistryEntry<DataComponentType<Integer>> DRILL_HEAD_WEAR =
            ModDataComponents.COMPONENTS.register("drill_head_wear", key ->
                    DataComponentType.<Integer>builder().persistent(Codec.intRange(0, Integer.MAX_VALUE)).build());

    private ExtractionContent() {}

    public static final RegistrationProvider.RegistryEntry<DeepCoreDrillBlock> DEEP_CORE_DRILL =
            ModBlocks.machine("deep_core_drill", DeepCoreDrillBlock::new);

    public static final RegistrationProvider.RegistryEntry<DrillDerrickBlock> DRILL_DERRICK =
            ModBlocks.machine("drill_derrick", DrillDerrickBlock::new);

    public static final RegistrationProvider.RegistryEntry<BlockItem> DEEP_CORE_DRILL_ITEM =
            ModItems.tooltipBlockItem(
                    "deep_core_drill", DEEP_CORE_DRILL, "block.nerotech.deep_core_drill.tooltip");

    public static final RegistrationProvider.RegistryEntry<BlockItem> DRILL_DERRICK_ITEM =
            ModItems.tooltipBlockItem(
                    "drill_derrick", DRILL_DERRICK, "block.nerotech.drill_derrick.tooltip");

    /**
     * Each scanner is a stack of one, and its charge and cooldown live in the SCANNER_STATE
     * component on that stack.
     */
    public static final RegistrationProvider.RegistryEntry<Item> SURVEY_SCANNER =
            ModItems.ITEMS.register(
                    "survey_scanner", key -> new SurveyScannerItem(new Item.Properties().setId(key).stacksTo(1)));

    /**
     * The factory reads DEEP_CORE_DRILL.get(), so the drill block entry must already resolve by
     * the time the registry builds this type.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<DeepCoreDrillBlockEntity>>
            DEEP_CORE_DRILL_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("deep_core_drill", key ->
                    BlockEntityTypeCompat.<DeepCoreDrillBlockEntity>create(
                            DeepCoreDrillBlockEntity::new, DEEP_CORE_DRILL.get()));

    /**
     * The entry is named through its class because Java forbids a field's own simple name inside
     * its initializer; the lambda runs only when a menu is built, after the field has been
     * assigned.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> DEEP_CORE_DRILL_MENU =
            ModMenuTypes.MENUS.register("deep_core_drill", key ->
                    new MenuType<>(
                            (id, inv) -> new ProcessingMenu(
                                    ExtractionContent.DEEP_CORE_DRILL_MENU, id, inv, DeepCoreDrillBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));

    /** Touches the statics, forcing registration. */
    public static void init() {}

    /** The machine-type list per surface: the drill on the item and energy surfaces, nothing on the others. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // An exhaustive switch expression with no default, so adding a Surface constant stops this
        // from compiling until the new constant is handled here.
        return switch (surface) {
            case ITEM, ENERGY -> List.of(DEEP_CORE_DRILL_BE::get);
            case FLUID, GAS -> List.of();
        };
    }

    /**
     * Pairs the drill menu type with its screen factory; get() needs the menu registration to be
     * complete before this is called.
     */
    public static void screens(ScreenSink sink) {
        sink.register(
                DEEP_CORE_DRILL_MENU.get(),
                (menu, inv, title) -> new DeepCoreDrillScreen(menu, inv, title));
    }

    /**
     * Attaches DeepCoreDrillRenderer to drill block entities; like screens, it resolves the
     * registered type at call time.
     */
    public static void renderers(RendererSink sink) {
        sink.add(
                DEEP_CORE_DRILL_BE.get(),
                DeepCoreDrillRenderer::new);
    }

    /**
     * Resolves all three item entries at call time, so it must run after registration.
     */
    public static List<ItemLike> creativeContents() {
        return List.of(DEEP_CORE_DRILL_ITEM.get(), DRILL_DERRICK_ITEM.get(), SURVEY_SCANNER.get());
    }
}
