/*
 * Connects the mod's client-side registrations to NeoForge's event buses: init attaches the
 * listeners, and each listener, when NeoForge fires its event, passes the work to shared
 * registration code through a small adapter. Screens and block-entity renderers go through sink
 * interfaces whose anonymous implementations forward each pair to the event's register method, so
 * the registration lists need no NeoForge types. Particles use a lambda adapter, while fluid
 * models are built here from texture paths. init has to run before these events fire, and calling
 * it twice would attach every listener twice.
 */
package za.co.weldedor.nerotech.neoforge;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.fluid.FluidTintSources;
import net.neoforged.neoforge.common.NeoForge;

import za.co.weldedor.nerotech.client.AnalyticsTerminalScreen;
import za.co.weldedor.nerotech.client.AutoCrafterScreen;
import za.co.weldedor.nerotech.client.BatteryBankScreen;
import za.co.weldedor.nerotech.client.BioGeneratorScreen;
import za.co.weldedor.nerotech.client.ChemicalProcessorScreen;
import za.co.weldedor.nerotech.client.ClientBlockEntityRenderers;
import za.co.weldedor.nerotech.client.ColliderScreen;
import za.co.weldedor.nerotech.client.ElectrolyzerScreen;
import za.co.weldedor.nerotech.client.FabricatorScreen;
import za.co.weldedor.nerotech.client.GasTurbineScreen;
import za.co.weldedor.nerotech.client.GeothermalGeneratorScreen;
import za.co.weldedor.nerotech.client.GridControllerScreen;
import za.co.weldedor.nerotech.client.ItemSorterScreen;
import za.co.weldedor.nerotech.client.NeroGeneratorScreen;
import za.co.weldedor.nerotech.client.OreProcessorScreen;
import za.co.weldedor.nerotech.client.RemediatorScreen;
import za.co.weldedor.nerotech.client.RoboticArmScreen;
import za.co.weldedor.nerotech.client.ScreenSink;
import za.co.weldedor.nerotech.client.ScrubberScreen;
import za.co.weldedor.nerotech.client.SolarArrayScreen;
import za.co.weldedor.nerotech.client.TechGuideScreen;
import za.co.weldedor.nerotech.client.WindTurbineScreen;
import za.co.weldedor.nerotech.client.WirelessNodeScreen;
import za.co.weldedor.nerotech.client.particle.NeroTechParticles;
import za.co.weldedor.nerotech.compat.jei.JeiSyncedRecipes;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.fluid.NeroTechLiquid;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.guide.TechGuideMenu;
import za.co.weldedor.nerotech.menu.AnalyticsTerminalMenu;
import za.co.weldedor.nerotech.menu.AutoCrafterMenu;
import za.co.weldedor.nerotech.menu.BatteryBankMenu;
import za.co.weldedor.nerotech.menu.BioGeneratorMenu;
import za.co.weldedor.nerotech.menu.ChemicalProcessorMenu;
import za.co.weldedor.nerotech.menu.ColliderMenu;
import za.co.weldedor.nerotech.menu.ElectrolyzerMenu;
import za.co.weldedor.nerotech.menu.FabricatorMenu;
import za.co.weldedor.nerotech.menu.GasTurbineMenu;
import za.co.weldedor.nerotech.menu.GeothermalGeneratorMenu;
import za.co.weldedor.nerotech.menu.GridControllerMenu;
import za.co.weldedor.nerotech.menu.ItemSorterMenu;
import za.co.weldedor.nerotech.menu.NeroGeneratorMenu;
import za.co.weldedor.nerotech.menu.OreProcessorMenu;
import za.co.weldedor.nerotech.menu.RemediatorMenu;
import za.co.weldedor.nerotech.menu.RoboticArmMenu;
import za.co.weldedor.nerotech.menu.ScrubberMenu;
import za.co.weldedor.nerotech.menu.SolarArrayMenu;
import za.co.weldedor.nerotech.menu.WindTurbineMenu;
import za.co.weldedor.nerotech.menu.WirelessNodeMenu;
import za.co.weldedor.nerotech.registry.FamilyRegistry;
import za.co.weldedor.nerotech.registry.ModMenuTypes;

/** NeoForge client event subscriptions: menu screens, block-entity renderers, particles, fluid models and JEI recipe sync. */
public final class NeoForgeClientSetup {

    /**
     * The class holds only static methods and is never instantiated.
     */
    private NeoForgeClientSetup() {
    }

    /**
     * Attaches five listeners: four go on the given mod bus for one-time registration events, and
     * the recipe listener goes on the global NeoForge.EVENT_BUS instead, since
     * RecipesReceivedEvent is posted there rather than on the mod bus.
     */
    public static void init(IEventBus modEventBus) {
        // Screens
        modEventBus.addListener((RegisterMenuScreensEvent event) -> registerScreens(new ScreenSink() {
            // The generic signature mirrors ScreenSink so this adapter takes any menu and screen
            // pair whose bounds also satisfy RegisterMenuScreensEvent.register, letting the call
            // below compile without casts.
            @Override
            public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
                    MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
                // The anonymous sink captures this event object, so it is only meaningful while
                // this listener is running.
                event.register(type, factory);
            }
        }));

        // Block-entity renderers (shared registration list over NeoForge's provider event)
        modEventBus.addListener(NeoForgeClientSetup::onRegisterEntityRenderers);

        // Particles
        modEventBus.addListener((RegisterParticleProvidersEvent event) ->
                NeroTechParticles.registerAll((type, sprite) -> event.registerSpriteSet(type, sprite::apply)));

        // Gas and liquid fluid models
        modEventBus.addListener(NeoForgeClientSetup::onRegisterFluidModels);

        // JEI: pass the recipes received from the server on to the JEI integration
        NeoForge.EVENT_BUS.addListener((RecipesReceivedEvent event) ->
                JeiSyncedRecipes.accept(event.getRecipeMap()));
    }

    /**
     * The renderer list itself lives in ClientBlockEntityRenderers.registerAll; this method only
     * supplies a sink that hands each entry to NeoForge's event.
     */
    private static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ClientBlockEntityRenderers.registerAll(new ClientBlockEntityRenderers.Sink() {
            @Override
            public <T extends BlockEntity, S extends BlockEntityRenderState> void register(
                    BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> provider) {
                // T and S tie the provider's block-entity and render-state types to the
                // block-entity type, so a renderer paired with the wrong type fails to compile.
                event.registerBlockEntityRenderer(type, provider);
            }
        });
    }

    /**
     * Each get() resolves a menu type held by ModMenuTypes, so this runs only from the
     * RegisterMenuScreensEvent listener in init, once the menu types exist; adding a machine
     * screen means one more line here in the same shape.
     */
    private static void registerScreens(ScreenSink sink) {
        // The explicit lambda parameter types fix M to the concrete menu class, so the compiler
        // checks that the menu type and the screen constructor agree; pairing a menu type with
        // another machine's screen would not compile.
        sink.register(ModMenuTypes.NERO_GENERATOR.get(), (NeroGeneratorMenu m, Inventory inv, Component t) -> new NeroGeneratorScreen(m, inv, t));
        sink.register(ModMenuTypes.SOLAR_ARRAY.get(), (SolarArrayMenu m, Inventory inv, Component t) -> new SolarArrayScreen(m, inv, t));
        sink.register(ModMenuTypes.ORE_PROCESSOR.get(), (OreProcessorMenu m, Inventory inv, Component t) -> new OreProcessorScreen(m, inv, t));
        sink.register(ModMenuTypes.FABRICATOR.get(), (FabricatorMenu m, Inventory inv, Component t) -> new FabricatorScreen(m, inv, t));
        sink.register(ModMenuTypes.COLLIDER.get(), (ColliderMenu m, Inventory inv, Component t) -> new ColliderScreen(m, inv, t));
        sink.register(ModMenuTypes.ELECTROLYZER.get(), (ElectrolyzerMenu m, Inventory inv, Component t) -> new ElectrolyzerScreen(m, inv, t));
        sink.register(ModMenuTypes.GAS_TURBINE.get(), (GasTurbineMenu m, Inventory inv, Component t) -> new GasTurbineScreen(m, inv, t));
        sink.register(ModMenuTypes.CHEMICAL_PROCESSOR.get(), (ChemicalProcessorMenu m, Inventory inv, Component t) -> new ChemicalProcessorScreen(m, inv, t));
        sink.register(ModMenuTypes.WIND_TURBINE.get(), (WindTurbineMenu m, Inventory inv, Component t) -> new WindTurbineScreen(m, inv, t));
        sink.register(ModMenuTypes.GEOTHERMAL_GENERATOR.get(), (GeothermalGeneratorMenu m, Inventory inv, Component t) -> new GeothermalGeneratorScreen(m, inv, t));
        sink.register(ModMenuTypes.BIO_GENERATOR.get(), (BioGeneratorMenu m, Inventory inv, Component t) -> new BioGeneratorScreen(m, inv, t));
        sink.register(ModMenuTypes.BATTERY_BANK.get(), (BatteryBankMenu m, Inventory inv, Component t) -> new BatteryBankScreen(m, inv, t));
        sink.register(ModMenuTypes.GRID_CONTROLLER.get(), (GridControllerMenu m, Inventory inv, Component t) -> new GridControllerScreen(m, inv, t));
        sink.register(ModMenuTypes.WIRELESS_NODE.get(), (WirelessNodeMenu m, Inventory inv, Component t) -> new WirelessNodeScreen(m, inv, t));
        sink.register(ModMenuTypes.AUTO_CRAFTER.get(), (AutoCrafterMenu m, Inventory inv, Component t) -> new AutoCrafterScreen(m, inv, t));
        sink.register(ModMenuTypes.ITEM_SORTER.get(), (ItemSorterMenu m, Inventory inv, Component t) -> new ItemSorterScreen(m, inv, t));
        sink.register(ModMenuTypes.ROBOTIC_ARM.get(), (RoboticArmMenu m, Inventory inv, Component t) -> new RoboticArmScreen(m, inv, t));
        sink.register(ModMenuTypes.SCRUBBER.get(), (ScrubberMenu m, Inventory inv, Component t) -> new ScrubberScreen(m, inv, t));
        sink.register(ModMenuTypes.REMEDIATOR.get(), (RemediatorMenu m, Inventory inv, Component t) -> new RemediatorScreen(m, inv, t));
        sink.register(ModMenuTypes.ANALYTICS_TERMINAL.get(), (AnalyticsTerminalMenu m, Inventory inv, Component t) -> new AnalyticsTerminalScreen(m, inv, t));
        // the in-game guide book
        sink.register(ModMenuTypes.TECH_GUIDE.get(), (TechGuideMenu m, Inventory inv, Component t) -> new TechGuideScreen(m, inv, t));
        // screens of the tiered machine families
        FamilyRegistry.screens(sink);
    }

    /** Register the fluid models: hydrogen and oxygen, every other gas in {@link NeroTechGases#ALL} via {@link NeroTechFluids#fluidFor},
     *  and every {@link NeroTechLiquid}. Each gas model binds the still {@code block/<gas>_still} and flow {@code block/<gas>_flow}
     *  textures with no overlay and no tint source. */
    private static void onRegisterFluidModels(RegisterFluidModelsEvent event) {
        // Hydrogen and oxygen are registered directly; the loop skips them.
        event.register(gasFluid("hydrogen"), NeroTechFluids.HYDROGEN.get());
        event.register(gasFluid("oxygen"), NeroTechFluids.OXYGEN.get());
        // Every gas other than hydrogen and oxygen reaches its fluid through fluidFor, keyed by
        // the gas identifier.
        for (Identifier gas : NeroTechGases.ALL) {
            // Identifier equality is used here; without this skip, hydrogen and oxygen would be
            // registered a second time after the direct calls above.
            if (gas.equals(NeroTechGases.HYDROGEN) || gas.equals(NeroTechGases.OXYGEN)) continue;
            // Only the identifier's path is used, so the textures always come from the nerotech
            // namespace whatever the gas identifier's namespace is; a gas with path "x" gets
            // nerotech:block/x_still and nerotech:block/x_flow.
            event.register(gasFluid(gas.getPath()), NeroTechFluids.fluidFor(gas));
        }
        // Liquids differ from gases: each enum value supplies its own texture paths, and one model
        // is registered for both its source and its flowing fluid.
        for (NeroTechLiquid liquid : NeroTechLiquid.values()) {
            // stillTexture() and flowTexture() are taken as full paths inside the nerotech
            // namespace; unlike gasFluid, no "block/" prefix or suffix is added here.
            Material stillTex = new Material(Identifier.fromNamespaceAndPath("nerotech", liquid.stillTexture()));
            Material flowTex = new Material(Identifier.fromNamespaceAndPath("nerotech", liquid.flowTexture()));
            // The still texture is also passed as the third argument, the slot that gasFluid
            // leaves null, and the tint is the constant 0xFFFFFFFF, all ARGB channels full, so the
            // texture colours are left unchanged.
            event.register(new FluidModel.Unbaked(stillTex, flowTex, stillTex, FluidTintSources.constant(0xFFFFFFFF)),
                    liquid.source(), liquid.flowing());
        }
    }

    /**
     * Builds a gas model from a bare name: "hydrogen" yields nerotech:block/hydrogen_still and
     * nerotech:block/hydrogen_flow, with both remaining arguments null; a texture missing under
     * that naming pattern is not detected here.
     */
    private static FluidModel.Unbaked gasFluid(String name) {
        return new FluidModel.Unbaked(
                new Material(Identifier.fromNamespaceAndPath("nerotech", "block/" + name + "_still")),
                new Material(Identifier.fromNamespaceAndPath("nerotech", "block/" + name + "_flow")),
                null, null);
    }
}
