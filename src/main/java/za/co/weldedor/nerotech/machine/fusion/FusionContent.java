/*
 * Holds the registry entries for the fusion content as static fields: the fuel injector and
 * lattice blocks, their tooltip block items, and the injector's block entity and menu types. The
 * entries are created when the class initialises, which `init` triggers. The block entity type
 * resolves `FUEL_INJECTOR.get()` inside its factory lambda, so the block is read lazily. The
 * remaining methods pass these entries to the surface lookup, the screen and renderer sinks and
 * the creative tab. Each of them calls `get()`, so they must run only after the registries are
 * populated.
 */
package za.co.weldedor.nerotech.machine.fusion;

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
import za.co.weldedor.nerotech.client.render.FuelInjectorRenderer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.fusion.client.FuelInjectorScreen;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModBlocks;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModMenuTypes;
import za.co.weldedor.nerotech.registry.RegistrationProvider;

/**
 * Registrations for the fusion content: the {@link FuelInjectorBlock}, its
 * {@link FuelInjectorBlockEntity}, {@link FuelInjectorMenu}, {@link FuelInjectorScreen} and
 * {@link FuelInjectorRenderer}, and the {@link EuropiumFluxLatticeBlock}.
 */
public final class FusionContent {

    /**
     * This class is a static holder and is never instantiated.
     */
    private FusionContent() {}

    // ---- Blocks ----

    public static final RegistrationProvider.RegistryEntry<FuelInjectorBlock> FUEL_INJECTOR =
            ModBlocks.machine("fuel_injector", FuelInjectorBlock::new);

    /** Europium Flux Lattice: a fusor shell block. */
    public static final RegistrationProvider.RegistryEntry<EuropiumFluxLatticeBlock> EUROPIUM_FLUX_LATTICE =
            ModBlocks.machine("europium_flux_lattice", p -> p, EuropiumFluxLatticeBlock::new);

    // ---- Items ----

    public static final RegistrationProvider.RegistryEntry<BlockItem> FUEL_INJECTOR_ITEM = ModItems.tooltipBlockItem("fuel_injector",
            FUEL_INJECTOR,
            "block.nerotech.fuel_injector.tooltip");

    /**
     * Like the injector item, this item points at a tooltip key built as
     * `block.nerotech.<name>.tooltip`.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> EUROPIUM_FLUX_LATTICE_ITEM =
            ModItems.tooltipBlockItem("europium_flux_lattice", EUROPIUM_FLUX_LATTICE,
                    "block.nerotech.europium_flux_lattice.tooltip");

    // ---- Block entities ----

    public static final RegistrationProvider.RegistryEntry<BlockEntityType<FuelInjectorBlockEntity>> FUEL_INJECTOR_BE =
            ModBlockEntities.BLOCK_ENTITIES.register("fuel_injector",
                    key -> BlockEntityTypeCompat.create(FuelInjectorBlockEntity::new, FUEL_INJECTOR.get()));

    // ---- Menus ----

    public static final RegistrationProvider.RegistryEntry<MenuType<FuelInjectorMenu>> FUEL_INJECTOR_MENU =
            ModMenuTypes.MENUS.register("fuel_injector",
                    key -> new MenuType<>(FuelInjectorMenu::new, FeatureFlags.VANILLA_SET));

    /** Forces class initialisation so the registrations above run. */
    public static void init() {
    }

    /** Machine types per surface: the Fuel Injector is exposed on the GAS surface only. */
    public static List<Supplier<BlockEntityType<? extends NeroTechMachineBlockEntity>>> machineTypes(
            MachineTypeRegistry.Surface surface) {
        // The suppliers defer `FUEL_INJECTOR_BE.get()` until the caller asks for the type.
        return switch (surface) {
            // Only the GAS surface lists the injector.
            case GAS -> List.of(FUEL_INJECTOR_BE::get);
            // Every other surface, including any added later, gets an empty immutable list.
            default -> List.of();
        };
    }

    /** Screen registrations. */
    public static void screens(ScreenSink sink) {
        // The factory wraps the menu, player inventory and title in a new `FuelInjectorScreen`
        // each time the menu opens. `FUEL_INJECTOR_MENU` must already be registered when this
        // runs.
        sink.register(FUEL_INJECTOR_MENU.get(),
                (menu, playerInventory, title) -> new FuelInjectorScreen(menu, playerInventory, title));

    }

    /** Renderer registrations. */
    public static void renderers(RendererSink sink) {
        // Only the injector's block entity gets a renderer here. The lattice is a plain block with
        // no block entity.
        sink.add(FUEL_INJECTOR_BE.get(), FuelInjectorRenderer::new);
    }

    /** Creative tab contents. */
    public static List<ItemLike> creativeContents() {
        // Both items are resolved at call time and listed with the injector first, then the
        // lattice.
        return List.of(FUEL_INJECTOR_ITEM.get(), EUROPIUM_FLUX_LATTICE_ITEM.get());

    }
}
