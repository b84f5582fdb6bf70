package za.co.weldedor.nerotech.example;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import za.co.weldedor.nerotech.NeroTechCommon;
import za.co.weldedor.nerotech.neoforge.NeroTechNeoForge;

/**
 * The host example: plays NeoForge's part for NeroTech (the mod bus, constructing the entry class,
 * the registration and setup events) and the server's part (one world with an operator player,
 * typed commands run through the server's command dispatcher).
 */
public final class HostExample {
    /** The registries in the order NeoForge fills them. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRIES = List.of(
            Registries.DATA_COMPONENT_TYPE, Registries.FLUID, Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.RECIPE_TYPE, Registries.RECIPE_SERIALIZER,
            Registries.SOUND_EVENT, Registries.PARTICLE_TYPE, Registries.CREATIVE_MODE_TAB);

    /** What loading the mod left behind: its bus, its container and the client registrations it made. */
    public record Loaded(IEventBus modBus, ModContainer container, RegisterMenuScreensEvent screens,
                         EntityRenderersEvent.RegisterRenderers renderers, RegisterParticleProvidersEvent particles,
                         RegisterFluidModelsEvent fluidModels) {
    }

    private static Loaded loaded;

    private HostExample() {
    }

    /** Loads NeroTech once, as NeoForge does for an integrated (client and server) game. */
    public static synchronized Loaded load() {
        if (loaded != null) {
            return loaded;
        }
        FMLEnvironment.dist = Dist.CLIENT;
        ModList.get().add(NeroTechCommon.MOD_ID, "1.0");
        IEventBus modBus = IEventBus.create();
        ModContainer container = new ModContainer(NeroTechCommon.MOD_ID);
        new NeroTechNeoForge(modBus, container);
        for (ResourceKey<? extends Registry<?>> registry : REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        loaded = new Loaded(modBus, container, modBus.post(new RegisterMenuScreensEvent()),
                modBus.post(new EntityRenderersEvent.RegisterRenderers()), modBus.post(new RegisterParticleProvidersEvent()),
                modBus.post(new RegisterFluidModelsEvent()));
        return loaded;
    }
}
