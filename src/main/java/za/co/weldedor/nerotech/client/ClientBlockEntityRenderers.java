/*
 * Registers a block-entity renderer provider for each of the mod's machine types through a
 * caller-supplied Sink, so the concrete renderers depend only on that narrow interface.
 * registerAll first installs a MachineEffects instance as the machine client hook. It then
 * registers the fixed machine list, and finally lets FamilyRegistry add its own renderers through
 * an adapter that feeds the same sink. Every registration goes through add, so all providers
 * behave the same way.
 */
package za.co.weldedor.nerotech.client;

import java.util.function.Supplier;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import za.co.weldedor.nerotech.client.render.AnalyticsTerminalRenderer;
import za.co.weldedor.nerotech.client.render.AutoCrafterRenderer;
import za.co.weldedor.nerotech.client.render.FabricatorRenderer;
import za.co.weldedor.nerotech.client.render.FusionReactorRenderer;
import za.co.weldedor.nerotech.client.render.ItemSorterRenderer;
import za.co.weldedor.nerotech.client.render.NeroGeneratorRenderer;
import za.co.weldedor.nerotech.client.render.OreProcessorRenderer;
import za.co.weldedor.nerotech.client.render.ProcessTankRenderer;
import za.co.weldedor.nerotech.client.render.RemediatorRenderer;
import za.co.weldedor.nerotech.client.render.ScrubberRenderer;
import za.co.weldedor.nerotech.client.render.SolarArrayRenderer;
import za.co.weldedor.nerotech.client.render.TechGuideHologramRenderer;
import za.co.weldedor.nerotech.machine.MachineClientHook;
import za.co.weldedor.nerotech.registry.FamilyRegistry;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/**
 * Registers every custom block-entity renderer in one place.
 *
 * <p>Registering also installs {@link MachineEffects} as the machine client hook.
 */
public final class ClientBlockEntityRenderers {
    private ClientBlockEntityRenderers() {}

    /** Narrow capability the concrete renderers need: register a provider for a type. */
    public interface Sink {
        <T extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T, S> provider);
    }

    /**
     * Turns a no-argument renderer supplier into the provider shape the Sink expects, so callers
     * can pass a constructor reference such as NeroGeneratorRenderer::new.
     */
    private static <T extends BlockEntity, S extends BlockEntityRenderState> void add(Sink sink,
            BlockEntityType<? extends T> type, Supplier<? extends BlockEntityRenderer<T, S>> renderer) {
        // The provider ignores the context it receives and asks the supplier for a renderer each
        // time it is invoked, so a constructor-reference supplier yields a fresh renderer per
        // call.
        sink.register(type, context -> renderer.get());
    }

    /** Register every renderer. */
    public static void registerAll(Sink sink) {
        // Each call to registerAll constructs and installs a new MachineEffects, so calling it
        // twice replaces the hook with a second instance.
        MachineClientHook.install(new MachineEffects());

        add(sink, ModBlockEntities.NERO_GENERATOR.get(), NeroGeneratorRenderer::new);
        add(sink, ModBlockEntities.SOLAR_ARRAY.get(), SolarArrayRenderer::new);
        add(sink, ModBlockEntities.ORE_PROCESSOR.get(), OreProcessorRenderer::new);
        // The basic and advanced ore processors get separate registrations with the same renderer
        // class, one provider per block-entity type.
        add(sink, ModBlockEntities.ADVANCED_ORE_PROCESSOR.get(), OreProcessorRenderer::new);
        add(sink, ModBlockEntities.FABRICATOR.get(), FabricatorRenderer::new);
        add(sink, ModBlockEntities.ADVANCED_FABRICATOR.get(), FabricatorRenderer::new);
        add(sink, ModBlockEntities.FUSION_REACTOR.get(), FusionReactorRenderer::new);
        add(sink, ModBlockEntities.AUTO_CRAFTER.get(), AutoCrafterRenderer::new);
        add(sink, ModBlockEntities.ITEM_SORTER.get(), ItemSorterRenderer::new);
        add(sink, ModBlockEntities.SCRUBBER.get(), ScrubberRenderer::new);
        add(sink, ModBlockEntities.REMEDIATOR.get(), RemediatorRenderer::new);
        add(sink, ModBlockEntities.ANALYTICS_TERMINAL.get(), AnalyticsTerminalRenderer::new);
        add(sink, ModBlockEntities.TECH_GUIDE.get(), TechGuideHologramRenderer::new);
        add(sink, ModBlockEntities.PROCESS_TANK.get(), ProcessTankRenderer::new);

        // Renderers contributed by the machine families, routed through the same sink.
        FamilyRegistry.renderers(new RendererSink() {
            // Anonymous RendererSink whose add forwards each family contribution to the outer
            // static add, capturing this call's sink.
            @Override
            public <T extends BlockEntity, S extends BlockEntityRenderState> void add(
                    BlockEntityType<? extends T> type, Supplier<? extends BlockEntityRenderer<T, S>> renderer) {
                // The class qualifier is required, because inside this anonymous class a bare add
                // resolves to the two-argument method declared here and would not accept three
                // arguments.
                ClientBlockEntityRenderers.add(sink, type, renderer);
            }
        });
    }
}
