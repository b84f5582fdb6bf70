/*
 * Registers the heat pipe and heat exchanger blocks, their block items, and the exchanger's
 * block-entity and menu types as static fields, then exposes them to the shared machine, screen,
 * renderer and creative-tab hooks. The registrations run when the class loads, which init()
 * triggers. The hook methods call get() on these entries, so they belong after registration has
 * finished.
 */
package za.co.weldedor.nerotech.machine.heat;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerotech.api.MachineTypeRegistry;
import za.co.weldedor.nerotech.client.RendererSink;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.render.HeatExchangerRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * Registrations for the heat pipe and the heat exchanger, plus the machine types, screens,
 * renderers and creative-tab entries they contribute.
 */
public final class HeatContent {
    private HeatContent() {
    }

    /**
     * The blocks are declared before the items and block-entity type that read them, because
     * static fields initialise top to bottom.
     */
    public static final RegistrationProvider.RegistryEntry<HeatPipeBlock> HEAT_PIPE =
            ModBlocks.machine("heat_pipe", props -> props.strength(2.0F), HeatPipeBlock::new);

    public static final RegistrationProvider.RegistryEntry<HeatExchangerBlock> HEAT_EXCHANGER =
            ModBlocks.machine("heat_exchanger", HeatExchangerBlock::new);

    public static final RegistrationProvider.RegistryEntry<BlockItem> HEAT_PIPE_ITEM =
            ModItems.tooltipBlockItem("heat_pipe", HEAT_PIPE, "block.nerotech.heat_pipe.tooltip");

    public static final RegistrationProvider.RegistryEntry<BlockItem> HEAT_EXCHANGER_ITEM =
            ModItems.tooltipBlockItem("heat_exchanger", HEAT_EXCHANGER,
                    "block.nerotech.heat_exchanger.tooltip");

    /**
     * The block is fetched inside the factory lambda, so HEAT_EXCHANGER is resolved when the type
     * is built, not while this class loads.
     */
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<HeatExchangerBlockEntity>>
            HEAT_EXCHANGER_BE = ModBlockEntities.BLOCK_ENTITIES.register("heat_exchanger",
            key -> BlockEntityTypeCompat.create(HeatExchangerBlockEntity::new, HEAT_EXCHANGER.get()));

    /**
     * The qualified HeatContent.HEAT_EXCHANGER_MENU lets the lambda name the field being assigned;
     * the lambda only runs when a menu opens, after the field is set. This two-argument factory
     * builds the menu without a block entity. The block entity's createMenu builds the menu with
     * its data.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<ProcessingMenu>>
            HEAT_EXCHANGER_MENU = ModMenuTypes.MENUS.register("heat_exchanger",
                    key -> new MenuType<>((id, inv) -> new ProcessingMenu(HeatContent.HEAT_EXCHANGER_MENU, id, inv,
                            HeatExchangerBlockEntity.LAYOUT), FeatureFlags.VANILLA_SET));

    /** Loads this class so its registrations run. */
    public static void init() {
    }

    /** The machine types this file adds to a surface; empty when it contributes none there. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // This switch expression over the enum has no default, so adding a Surface constant will
        // not compile until it is handled here. The exchanger is listed only under ITEM and
        // ENERGY.
        return switch (surface) {
            case ITEM, ENERGY -> List.of(HEAT_EXCHANGER_BE::get);
            case FLUID -> List.of();
            case GAS -> List.of();
        };
    }

    /** Binds the screens this file contributes, on the client. */
    public static void screens(ScreenSink sink) {
        sink.register(HEAT_EXCHANGER_MENU.get(), (menu, inventory, title) ->
                HeatExchangerScreen.create(menu, inventory, title));
    }

    /** Registers the renderers this file contributes, on the client. */
    public static void renderers(RendererSink sink) {
        sink.add(HEAT_EXCHANGER_BE.get(), HeatExchangerRenderer::new);
    }

    /** What this file adds to the creative tab. */
    public static List<ItemLike> creativeContents() {
        return List.of(HEAT_PIPE_ITEM.get(), HEAT_EXCHANGER_ITEM.get());
    }
}
