/*
 * Registers the three metallurgy machines and hands their parts to the rest of the mod. Static
 * fields register blocks, then block items and die items, then block entity types whose factories
 * look up those blocks, then menu types, all when the class first loads, which init() triggers.
 * The remaining methods feed capability, screen, renderer and creative lists from these entries.
 * machineTypes defers each get() behind a supplier, while screens, renderers and creativeContents
 * call get() directly.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.FilamentSpoolerRenderer;
import za.co.weldedor.nerotech.client.render.PlasmaCrucibleRenderer;
import za.co.weldedor.nerotech.client.render.PlatePressRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * Registration for the metallurgy machines — the Plasma Crucible, the Plate Press,
 * and the Filament Spooler: blocks, items, block entities, menus, screens and
 * renderers.
 */
public final class MetallurgyContent {

    /** Item tag {@code nerotech:press_dies} for press dies. */
    public static final TagKey<Item> PRESS_DIES = TagKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath("nerotech", "press_dies"));

    /**
     * Blocks come first because the item and block entity fields below read these entries, and
     * static fields initialise in textual order.
     */
    public static final RegistryEntry<PlasmaCrucibleBlock> PLASMA_CRUCIBLE =
            ModBlocks.machine("plasma_crucible", PlasmaCrucibleBlock::new);
    public static final RegistryEntry<PlatePressBlock> PLATE_PRESS =
            ModBlocks.machine("plate_press", PlatePressBlock::new);
    public static final RegistryEntry<FilamentSpoolerBlock> FILAMENT_SPOOLER =
            ModBlocks.machine("filament_spooler", FilamentSpoolerBlock::new);

    /**
     * Each item is tied to its block entry and a tooltip translation key of the form
     * block.nerotech.<name>.tooltip.
     */
    public static final RegistryEntry<BlockItem> PLASMA_CRUCIBLE_ITEM =
            ModItems.tooltipBlockItem("plasma_crucible", PLASMA_CRUCIBLE, "block.nerotech.plasma_crucible.tooltip");
    public static final RegistryEntry<BlockItem> PLATE_PRESS_ITEM =
            ModItems.tooltipBlockItem("plate_press", PLATE_PRESS, "block.nerotech.plate_press.tooltip");
    public static final RegistryEntry<BlockItem> FILAMENT_SPOOLER_ITEM =
            ModItems.tooltipBlockItem("filament_spooler", FILAMENT_SPOOLER, "block.nerotech.filament_spooler.tooltip");

    /** Die tools, each stacking to one. */
    public static final RegistryEntry<Item> PLATE_DIE =
            ModItems.simpleItem("plate_die", p -> p.stacksTo(1));
    public static final RegistryEntry<Item> ROD_DIE =
            ModItems.simpleItem("rod_die", p -> p.stacksTo(1));
    public static final RegistryEntry<Item> WAFER_DIE =
            ModItems.simpleItem("wafer_die", p -> p.stacksTo(1));

    /**
     * The factory calls PLASMA_CRUCIBLE.get() only when the type is built, binding the type to
     * that one block. The block entity constructors in turn read these entries, so this
     * registration ties blocks and entities together in both directions.
     */
    public static final RegistryEntry<BlockEntityType<PlasmaCrucibleBlockEntity>> PLASMA_CRUCIBLE_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("plasma_crucible",
                    id -> BlockEntityTypeCompat.create(PlasmaCrucibleBlockEntity::new, PLASMA_CRUCIBLE.get()));
    public static final RegistryEntry<BlockEntityType<PlatePressBlockEntity>> PLATE_PRESS_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("plate_press",
                    id -> BlockEntityTypeCompat.create(PlatePressBlockEntity::new, PLATE_PRESS.get()));
    public static final RegistryEntry<BlockEntityType<FilamentSpoolerBlockEntity>> FILAMENT_SPOOLER_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("filament_spooler",
                    id -> BlockEntityTypeCompat.create(FilamentSpoolerBlockEntity::new, FILAMENT_SPOOLER.get()));

    /**
     * The client factory names its own field through the class name because a lambda in a field's
     * initializer cannot refer to that field by simple name; the lambda runs later, once the field
     * is assigned. It builds the menu from the entity's static LAYOUT alone, the same layout the
     * entity passes when the server opens the menu.
     */
    @SuppressWarnings("Convert2MethodRef")
    public static final RegistryEntry<MenuType<ProcessingMenu>> PLASMA_CRUCIBLE_MENU =
            ModMenuTypes.MENUS.register("plasma_crucible", id -> new MenuType<>(
                    (windowId, inv) -> new ProcessingMenu(MetallurgyContent.PLASMA_CRUCIBLE_MENU, windowId, inv,
                            PlasmaCrucibleBlockEntity.LAYOUT),
                    FeatureFlags.VANILLA_SET));
    @SuppressWarnings("Convert2MethodRef")
    public static final RegistryEntry<MenuType<ProcessingMenu>> PLATE_PRESS_MENU =
            ModMenuTypes.MENUS.register("plate_press", id -> new MenuType<>(
                    (windowId, inv) -> new ProcessingMenu(MetallurgyContent.PLATE_PRESS_MENU, windowId, inv,
                            PlatePressBlockEntity.LAYOUT),
                    FeatureFlags.VANILLA_SET));
    @SuppressWarnings("Convert2MethodRef")
    public static final RegistryEntry<MenuType<ProcessingMenu>> FILAMENT_SPOOLER_MENU =
            ModMenuTypes.MENUS.register("filament_spooler", id -> new MenuType<>(
                    (windowId, inv) -> new ProcessingMenu(MetallurgyContent.FILAMENT_SPOOLER_MENU, windowId, inv,
                            FilamentSpoolerBlockEntity.LAYOUT),
                    FeatureFlags.VANILLA_SET));

    private MetallurgyContent() {
    }

    /** Loads this class so its static registrations run. */
    public static void init() {
    }

    /**
     * The metallurgy block entity types exposed for each capability surface: all three
     * for energy and items, only the Plate Press for fluids, none for gas.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // A switch expression over the enum must cover every constant, so adding a Surface value
        // stops this from compiling until it is handled here. The method references delay get()
        // until a caller asks for the type.
        return switch (surface) {
            case ENERGY, ITEM -> List.of(PLASMA_CRUCIBLE_BE::get, PLATE_PRESS_BE::get, FILAMENT_SPOOLER_BE::get);
            // Only the Plate Press takes fluids; GAS gets an empty list rather than null.
            case FLUID -> List.of(PLATE_PRESS_BE::get);
            case GAS -> List.of();
        };
    }

    /**
     * All three menus open the same generic ProcessingScreen; the registrations differ only in
     * menu type.
     */
    public static void screens(ScreenSink sink) {
        sink.register(PLASMA_CRUCIBLE_MENU.get(),
                (menu, inventory, title) -> ProcessingScreen.create(menu, inventory, title));
        sink.register(PLATE_PRESS_MENU.get(),
                (menu, inventory, title) -> ProcessingScreen.create(menu, inventory, title));
        sink.register(FILAMENT_SPOOLER_MENU.get(),
                (menu, inventory, title) -> ProcessingScreen.create(menu, inventory, title));
    }

    public static void renderers(RendererSink sink) {
        // Unlike the screens, each entity type gets its own renderer class.
        sink.add(PLASMA_CRUCIBLE_BE.get(), PlasmaCrucibleRenderer::new);
        sink.add(PLATE_PRESS_BE.get(), PlatePressRenderer::new);
        sink.add(FILAMENT_SPOOLER_BE.get(), FilamentSpoolerRenderer::new);
    }

    public static List<ItemLike> creativeContents() {
        // The three machine items come before the three dies; the PRESS_DIES tag is not part of
        // this list.
        return List.of(PLASMA_CRUCIBLE_ITEM.get(), PLATE_PRESS_ITEM.get(), FILAMENT_SPOOLER_ITEM.get(),
                PLATE_DIE.get(), ROD_DIE.get(), WAFER_DIE.get());
    }
}
