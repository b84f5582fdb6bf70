/*
 * Holds every Blast Foundry registry entry as a static field, and each one registers when this
 * class is first loaded, which init() forces. Factories that need another entry call get() inside
 * their lambda, so the lookup waits until registration runs. The block-entity types read their
 * block's entry this way, and the menu reads its own entry. The sink methods machineTypes, screens
 * and renderers call get() right away, so they must run only after registration has finished.
 */
package za.co.weldedor.nerotech.machine.foundry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.MapColor;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.BlastFoundryRenderer;
import za.co.weldedor.nerotech.client.render.FoundryHeatPortRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * The Blast Foundry content bundle: every foundry registry entry lives in this one class, and the
 * loader entrypoints call {@link #init()} then wire the {@link #machineTypes} / {@link #screens} /
 * {@link #renderers} sinks.
 */
public final class FoundryContent {
    /**
     * Static holder only, so it has no instances.
     */
    private FoundryContent() {}

    // ---- blocks -------------------------------------------------------------------------------

    /** The controller block. */
    public static final RegistrationProvider.RegistryEntry<BlastFoundryBlock> BLAST_FOUNDRY = ModBlocks.machine(
            "blast_foundry", BlastFoundryBlock::new);
    /** Structure material; glows while lit. */
    public static final RegistrationProvider.RegistryEntry<FoundryBrickBlock> FOUNDRY_BRICK = ModBlocks.machine("foundry_brick",
            p -> p.mapColor(MapColor.NETHER).sound(SoundType.NETHER_BRICKS)
                    .strength(3.0F, 6.0F).lightLevel(FoundryBrickBlock::lightLevel),
            FoundryBrickBlock::new);
    /** The heat port. */
    public static final RegistrationProvider.RegistryEntry<FoundryHeatPortBlock> FOUNDRY_HEAT_PORT = ModBlocks.machine("foundry_heat_port",
            p -> p.mapColor(MapColor.NETHER).strength(3.0F, 6.0F), FoundryHeatPortBlock::new);

    // ---- block items --------------------------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<BlockItem> BLAST_FOUNDRY_ITEM = ModItems.tooltipBlockItem(
            "blast_foundry", BLAST_FOUNDRY, "block.nerotech.blast_foundry.tooltip");
    /**
     * Block items pair a block entry with a tooltip translation key, as the controller's item does
     * above.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> FOUNDRY_BRICK_ITEM = ModItems.tooltipBlockItem(
            "foundry_brick", FOUNDRY_BRICK, "block.nerotech.foundry_brick.tooltip");
    public static final RegistrationProvider.RegistryEntry<BlockItem> FOUNDRY_HEAT_PORT_ITEM = ModItems.tooltipBlockItem(
            "foundry_heat_port", FOUNDRY_HEAT_PORT, "block.nerotech.foundry_heat_port.tooltip");

    // ---- block entities -----------------------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<BlockEntityType<BlastFoundryBlockEntity>> BLAST_FOUNDRY_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("blast_foundry",
                    key -> BlockEntityTypeCompat.create(BlastFoundryBlockEntity::new, BLAST_FOUNDRY.get()));
    /**
     * The heat port type is bound to FOUNDRY_HEAT_PORT alone, and FoundryHeatPortBlockEntity's
     * constructor fetches this type through get().
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FoundryHeatPortBlockEntity>> FOUNDRY_HEAT_PORT_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("foundry_heat_port",
                    key -> BlockEntityTypeCompat.create(FoundryHeatPortBlockEntity::new, FOUNDRY_HEAT_PORT.get()));

    // ---- menus --------------------------------------------------------------------------------

    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>> BLAST_FOUNDRY_MENU =
            ModMenuTypes.MENUS.register("blast_foundry",
                    key -> new MenuType<ProcessingMenu>((id, inv) -> new ProcessingMenu(
                            FoundryContent.BLAST_FOUNDRY_MENU, id, inv, BlastFoundryBlockEntity.LAYOUT),
                            FeatureFlags.VANILLA_SET));

    /** Forces class loading so the entries above register. */
    public static void init() {}

    /** The machine surfaces the Foundry controller answers: energy and items, no gas or fluid. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // A switch expression over the enum with no default must cover every Surface constant, so
        // a new surface fails to compile until it is handled here.
        return switch (surface) {
            // Energy and item surfaces both resolve to the controller's type; the heat port type
            // is offered for neither.
            case ENERGY -> List.of(BLAST_FOUNDRY_BE::get);
            case ITEM -> List.of(BLAST_FOUNDRY_BE::get);
            // An empty list means the foundry takes part in neither fluid nor gas handling.
            case FLUID, GAS -> List.of();
        };
    }

    /** Screens — binds the furnace menu to {@link BlastFoundryScreen}. */
    public static void screens(ScreenSink sink) {
        // BLAST_FOUNDRY_MENU.get() needs menus to be registered already. The lambda forwards the
        // sink's three arguments unchanged to BlastFoundryScreen.create.
        sink.register(BLAST_FOUNDRY_MENU.get(), (menu, playerInventory, title) ->
                BlastFoundryScreen.create(menu, playerInventory, title));
    }

    /** Renderers for the furnace and the heat port. */
    public static void renderers(RendererSink sink) {
        // Each renderer is keyed by its block-entity type, so the controller and the heat port
        // each get their own renderer.
        sink.add(BLAST_FOUNDRY_BE.get(), BlastFoundryRenderer::new);
        // The heat port renderer can draw from the port's synced state, which the port sends to
        // clients whenever its glow bucket changes.
        sink.add(FOUNDRY_HEAT_PORT_BE.get(), FoundryHeatPortRenderer::new);
    }

    /** Creative-tab contents. */
    public static List<ItemLike> creativeContents() {
        // The creative tab lists the controller, then the brick, then the heat port item, and it
        // needs the items to be registered already.
        return List.of(BLAST_FOUNDRY_ITEM.get(), FOUNDRY_BRICK_ITEM.get(), FOUNDRY_HEAT_PORT_ITEM.get());
    }
}
