/*
 * Registers the Component Forge, Laser Etcher and Crystal Grower: their blocks, tooltip block
 * items, block entity types and menu types. It then hands these to other systems on request. Each
 * block entity type is built from its block's entry, and each menu type builds a ProcessingMenu
 * from the matching entity's LAYOUT. machineTypes reports which machines take part in energy,
 * item, gas or fluid handling. screens and renderers bind the client views, and creativeContents
 * lists the three items.
 */
package za.co.weldedor.nerotech.machine.components;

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
import za.co.weldedor.nerotech.client.render.ComponentForgeRenderer;
import za.co.weldedor.nerotech.client.render.CrystalGrowerRenderer;
import za.co.weldedor.nerotech.client.render.LaserEtcherRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider.RegistryEntry;

/**
 * Registration and client hooks for the component machines: Component Forge,
 * Laser Etcher and Crystal Grower.
 */
public final class ComponentsContent {

    private ComponentsContent() {}

    /**
     * The body is empty because calling it is enough to initialise the class, which runs every
     * static registration below in declaration order.
     */
    public static void init() {}

    /**
     * The blocks are declared before the items and block entity types that read them, since static
     * fields are initialised in textual order.
     */
    public static final RegistryEntry<ComponentForgeBlock> COMPONENT_FORGE =
            ModBlocks.machine("component_forge", ComponentForgeBlock::new);
    public static final RegistryEntry<LaserEtcherBlock> LASER_ETCHER =
            ModBlocks.machine("laser_etcher", LaserEtcherBlock::new);
    public static final RegistryEntry<CrystalGrowerBlock> CRYSTAL_GROWER =
            ModBlocks.machine("crystal_grower", CrystalGrowerBlock::new);

    public static final RegistryEntry<BlockItem> COMPONENT_FORGE_ITEM =
            ModItems.tooltipBlockItem("component_forge", COMPONENT_FORGE, "block.nerotech.component_forge.tooltip");
    public static final RegistryEntry<BlockItem> LASER_ETCHER_ITEM =
            ModItems.tooltipBlockItem("laser_etcher", LASER_ETCHER, "block.nerotech.laser_etcher.tooltip");
    public static final RegistryEntry<BlockItem> CRYSTAL_GROWER_ITEM =
            ModItems.tooltipBlockItem("crystal_grower", CRYSTAL_GROWER, "block.nerotech.crystal_grower.tooltip");

    /**
     * COMPONENT_FORGE.get() is called inside the factory lambda, so the block is looked up only
     * when the factory is invoked, not while this field is being initialised.
     */
    public static final RegistryEntry<BlockEntityType<ComponentForgeBlockEntity>> COMPONENT_FORGE_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("component_forge",
                    key -> BlockEntityTypeCompat.create(ComponentForgeBlockEntity::new, COMPONENT_FORGE.get()));
    public static final RegistryEntry<BlockEntityType<LaserEtcherBlockEntity>> LASER_ETCHER_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("laser_etcher",
                    key -> BlockEntityTypeCompat.create(LaserEtcherBlockEntity::new, LASER_ETCHER.get()));
    public static final RegistryEntry<BlockEntityType<CrystalGrowerBlockEntity>> CRYSTAL_GROWER_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("crystal_grower",
                    key -> BlockEntityTypeCompat.create(CrystalGrowerBlockEntity::new, CRYSTAL_GROWER.get()));

    /**
     * The lambda reads COMPONENT_FORGE_MENU through the class name when a menu is built, not at
     * registration. It passes only the layout, with no block entity.
     */
    public static final RegistryEntry<MenuType<ProcessingMenu>> COMPONENT_FORGE_MENU =
            ModMenuTypes.MENUS.register("component_forge", key -> new MenuType<>(
                    (id, inv) -> new ProcessingMenu(ComponentsContent.COMPONENT_FORGE_MENU, id, inv,
                            ComponentForgeBlockEntity.LAYOUT), FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ProcessingMenu>> LASER_ETCHER_MENU =
            ModMenuTypes.MENUS.register("laser_etcher", key -> new MenuType<>(
                    (id, inv) -> new ProcessingMenu(ComponentsContent.LASER_ETCHER_MENU, id, inv,
                            LaserEtcherBlockEntity.LAYOUT), FeatureFlags.VANILLA_SET));
    public static final RegistryEntry<MenuType<ProcessingMenu>> CRYSTAL_GROWER_MENU =
            ModMenuTypes.MENUS.register("crystal_grower", key -> new MenuType<>(
                    (id, inv) -> new ProcessingMenu(ComponentsContent.CRYSTAL_GROWER_MENU, id, inv,
                            CrystalGrowerBlockEntity.LAYOUT), FeatureFlags.VANILLA_SET));

    /**
     * The suppliers defer each get() call until the caller invokes them. Every surface must have a
     * case, since the switch expression has no default branch.
     */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        return switch (surface) {
            // All three machines appear under ENERGY and ITEM, in the order forge, etcher, grower.
            case ENERGY -> List.of(
                    () -> COMPONENT_FORGE_BE.get(),
                    () -> LASER_ETCHER_BE.get(),
                    () -> CRYSTAL_GROWER_BE.get());
            case ITEM -> List.of(
                    () -> COMPONENT_FORGE_BE.get(),
                    () -> LASER_ETCHER_BE.get(),
                    () -> CRYSTAL_GROWER_BE.get());
            // None of the component machines has a gas tank.
            case GAS -> List.of();
            // The Laser Etcher is left out here, matching its spec in ComponentsSpecs, which has a
            // fluid capacity of 0 where the other two have 8000.
            case FLUID -> List.of(
                    () -> COMPONENT_FORGE_BE.get(),
                    () -> CRYSTAL_GROWER_BE.get());
        };
    }

    /**
     * All three menus open through the same ProcessingScreen::create factory.
     */
    public static void screens(ScreenSink sink) {
        sink.register(COMPONENT_FORGE_MENU.get(), ProcessingScreen::create);
        sink.register(LASER_ETCHER_MENU.get(), ProcessingScreen::create);
        sink.register(CRYSTAL_GROWER_MENU.get(), ProcessingScreen::create);
    }

    public static void renderers(RendererSink sink) {
        // Each block entity type is paired with its own renderer. The forge's renderer is the one
        // that reads currentResult and the display fields on ComponentForgeBlockEntity.
        sink.add(COMPONENT_FORGE_BE.get(), ComponentForgeRenderer::new);
        sink.add(LASER_ETCHER_BE.get(), LaserEtcherRenderer::new);
        sink.add(CRYSTAL_GROWER_BE.get(), CrystalGrowerRenderer::new);
    }

    public static List<ItemLike> creativeContents() {
        // The items are listed in a fixed order: forge, etcher, grower.
        return List.of(COMPONENT_FORGE_ITEM.get(), LASER_ETCHER_ITEM.get(), CRYSTAL_GROWER_ITEM.get());
    }
}
