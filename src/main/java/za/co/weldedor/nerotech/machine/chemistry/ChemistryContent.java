/*
 * Registers the four chemistry machines and exposes them to the rest of the mod. Static fields run
 * in textual order when the class loads: blocks first, then their items, block entity types and
 * menus, each keyed by the same id string. init() only forces that class load. The menu and block
 * entity factories read other entries only inside lambdas, when the registry or client builds
 * them, not during static init. The remaining methods hand these entries to capability lookup,
 * client screen and renderer sinks, and the creative tab.
 */
package za.co.weldedor.nerotech.machine.chemistry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.ProcessingScreen;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.AtmosphericCondenserRenderer;
import za.co.weldedor.nerotech.client.render.CentrifugeRenderer;
import za.co.weldedor.nerotech.client.render.CryoDistillerRenderer;
import za.co.weldedor.nerotech.client.render.ReactionVatRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * Registration wiring for the chemistry machines: centrifuge, cryo distiller, atmospheric
 * condenser and reaction vat. Each gets a block, a tooltip block item, a block entity type and
 * a {@link ProcessingMenu} menu type built from its own layout.
 */
public final class ChemistryContent {
    private ChemistryContent() {}

    /**
     * Each id string here is reused for the machine's item, block entity type and menu, so the
     * four registries line up by name.
     */
    public static final RegistrationProvider.RegistryEntry<CentrifugeBlock> CENTRIFUGE =
            ModBlocks.machine("centrifuge", CentrifugeBlock::new);
    public static final RegistrationProvider.RegistryEntry<CryoDistillerBlock> CRYO_DISTILLER =
            ModBlocks.machine("cryo_distiller", CryoDistillerBlock::new);
    public static final RegistrationProvider.RegistryEntry<AtmosphericCondenserBlock> ATMOSPHERIC_CONDENSER =
            ModBlocks.machine("atmospheric_condenser", AtmosphericCondenserBlock::new);
    public static final RegistrationProvider.RegistryEntry<ReactionVatBlock> REACTION_VAT =
            ModBlocks.machine("reaction_vat", ReactionVatBlock::new);

    /**
     * Items take the block's registry entry rather than the block itself, and each tooltip key
     * follows block.nerotech.<id>.tooltip.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> CENTRIFUGE_ITEM =
            ModItems.tooltipBlockItem("centrifuge", CENTRIFUGE, "block.nerotech.centrifuge.tooltip");
    public static final RegistrationProvider.RegistryEntry<BlockItem> CRYO_DISTILLER_ITEM =
            ModItems.tooltipBlockItem("cryo_distiller", CRYO_DISTILLER, "block.nerotech.cryo_distiller.tooltip");
    public static final RegistrationProvider.RegistryEntry<BlockItem> ATMOSPHERIC_CONDENSER_ITEM =
            ModItems.tooltipBlockItem("atmospheric_condenser", ATMOSPHERIC_CONDENSER, "block.nerotech.atmospheric_condenser.tooltip");
    public static final RegistrationProvider.RegistryEntry<BlockItem> REACTION_VAT_ITEM =
            ModItems.tooltipBlockItem("reaction_vat", REACTION_VAT, "block.nerotech.reaction_vat.tooltip");

    /**
     * The factory calls CENTRIFUGE.get() only when the registry runs it, not while this class
     * initialises, so it reads the block entry after that entry has been set up above.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<CentrifugeBlockEntity>> CENTRIFUGE_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("centrifuge",
                    key -> BlockEntityTypeCompat.create(CentrifugeBlockEntity::new, CENTRIFUGE.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<CryoDistillerBlockEntity>> CRYO_DISTILLER_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("cryo_distiller",
                    key -> BlockEntityTypeCompat.create(CryoDistillerBlockEntity::new, CRYO_DISTILLER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AtmosphericCondenserBlockEntity>> ATMOSPHERIC_CONDENSER_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("atmospheric_condenser",
                    key -> BlockEntityTypeCompat.create(AtmosphericCondenserBlockEntity::new, ATMOSPHERIC_CONDENSER.get()));
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<ReactionVatBlockEntity>> REACTION_VAT_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("reaction_vat",
                    key -> BlockEntityTypeCompat.create(ReactionVatBlockEntity::new, REACTION_VAT.get()));

    // One ProcessingMenu type per machine, each built from that machine's layout.
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> CENTRIFUGE_MENU =
            ModMenuTypes.MENUS.register("centrifuge",
                    key -> new MenuType<>(
                            (id, inv) -> new ProcessingMenu(ChemistryContent.CENTRIFUGE_MENU, id, inv, CentrifugeBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));
    /**
     * The factory names its own field through the class (ChemistryContent.CRYO_DISTILLER_MENU),
     * because a plain self-reference inside a field's own initializer lambda does not compile.
     * This two-argument constructor builds the menu from the layout alone, without the block
     * entity and data that createMenu passes on the server side.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> CRYO_DISTILLER_MENU =
            ModMenuTypes.MENUS.register("cryo_distiller",
                    key -> new MenuType<>(
                            (id, inv) -> new ProcessingMenu(ChemistryContent.CRYO_DISTILLER_MENU, id, inv, CryoDistillerBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> ATMOSPHERIC_CONDENSER_MENU =
            ModMenuTypes.MENUS.register("atmospheric_condenser",
                    key -> new MenuType<>(
                            (id, inv) -> new ProcessingMenu(ChemistryContent.ATMOSPHERIC_CONDENSER_MENU, id, inv, AtmosphericCondenserBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> REACTION_VAT_MENU =
            ModMenuTypes.MENUS.register("reaction_vat",
                    key -> new MenuType<>(
                            (id, inv) -> new ProcessingMenu(ChemistryContent.REACTION_VAT_MENU, id, inv, ReactionVatBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));

    /** Forces static init so the registrations above run. */
    public static void init() {}

    /** Machine block entity types for the given capability surface. All four machines take
     *  energy, items and gas; the atmospheric condenser is left out of the fluid surface. The
     *  process tank, listed with chemistry in the chain catalogue, is reached for fluid and gas. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // The switch expression has no default, so it compiles only because it covers every
        // Surface constant; a new constant would have to be added here.
        return switch (surface) {
            // The lists hold method references, so each BlockEntityType is fetched only when a
            // caller invokes the supplier, not when the list is built.
            case ENERGY, ITEM -> List.of(
                    CENTRIFUGE_BE::get, CRYO_DISTILLER_BE::get,
                    ATMOSPHERIC_CONDENSER_BE::get, REACTION_VAT_BE::get);
            // GAS has five entries: the four machines plus the process tank.
            case GAS -> List.of(
                    CENTRIFUGE_BE::get, CRYO_DISTILLER_BE::get,
                    ATMOSPHERIC_CONDENSER_BE::get, REACTION_VAT_BE::get, ModBlockEntities.PROCESS_TANK::get);
            // FLUID has four entries: three machines and the process tank.
            case FLUID -> List.of(CENTRIFUGE_BE::get, CRYO_DISTILLER_BE::get, REACTION_VAT_BE::get,
                    ModBlockEntities.PROCESS_TANK::get);
        };
    }

    /**
     * Client-side hook: each menu type is paired with its screen factory, and every one calls
     * get() on its menu entry, so menu registration must have run first.
     */
    public static void screens(ScreenSink sink) {
        sink.register(CENTRIFUGE_MENU.get(), (menu, inv, title) -> ProcessingScreen.create(menu, inv, title));
        // The centrifuge, cryo distiller and reaction vat share the plain ProcessingScreen; only
        // the condenser uses ChemistryScreen.
        sink.register(CRYO_DISTILLER_MENU.get(), (menu, inv, title) -> ProcessingScreen.create(menu, inv, title));
        // The condenser's screen reports a missing atmosphere in its status line.
        sink.register(ATMOSPHERIC_CONDENSER_MENU.get(), (menu, inv, title) -> ChemistryScreen.create(menu, inv, title));
        sink.register(REACTION_VAT_MENU.get(), (menu, inv, title) -> ProcessingScreen.create(menu, inv, title));
    }

    /**
     * Binds one renderer constructor to each machine's block entity type; like screens(), this
     * calls get() on the entries, so block entity registration must have completed.
     */
    public static void renderers(RendererSink sink) {
        sink.add(CENTRIFUGE_BE.get(), CentrifugeRenderer::new);
        sink.add(CRYO_DISTILLER_BE.get(), CryoDistillerRenderer::new);
        sink.add(ATMOSPHERIC_CONDENSER_BE.get(), AtmosphericCondenserRenderer::new);
        sink.add(REACTION_VAT_BE.get(), ReactionVatRenderer::new);
    }

    /**
     * Returns an immutable list whose order is the order the four items are listed in; each get()
     * needs item registration to have run.
     */
    public static List<ItemLike> creativeContents() {
        return List.of(
                CENTRIFUGE_ITEM.get(), CRYO_DISTILLER_ITEM.get(),
                ATMOSPHERIC_CONDENSER_ITEM.get(), REACTION_VAT_ITEM.get());
    }
}
