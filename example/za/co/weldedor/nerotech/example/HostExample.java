package za.co.weldedor.nerotech.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeMap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

import za.co.weldedor.nerolandcore.registry.ModBlocks;
import za.co.weldedor.nerolandcore.registry.ModItems;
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

    /**
     * Set by the first load() and returned by every later one; read and written only under the
     * class lock.
     */
    private static Loaded loaded;

    private HostExample() {
    }

    /** Loads NeroTech once, as NeoForge does for an integrated (client and server) game. */
    public static synchronized Loaded load() {
        // A second load would post the registration events again, so the first result is reused.
        if (loaded != null) {
            return loaded;
        }
        // Set before the entry class is built, so any dist check it makes takes the client path.
        FMLEnvironment.dist = Dist.CLIENT;
        // NeroTech needs the NeroLand core library, which NeoForge loads first.
        ModList.get().add("nerolandcore", "1.0");
        // The core's blocks and items exist before NeroTech is listed or constructed.
        ModBlocks.init();
        ModItems.init();
        ModList.get().add(NeroTechCommon.MOD_ID, "1.0");
        IEventBus modBus = IEventBus.create();
        ModContainer container = new ModContainer(NeroTechCommon.MOD_ID);
        // Constructing the entry class subscribes its listeners to modBus, so it must come before
        // every post below.
        new NeroTechNeoForge(modBus, container);
        // Posted in REGISTRIES order, so blocks exist before the items and block entity types that
        // refer to them.
        for (ResourceKey<? extends Registry<?>> registry : REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
        }
        // Posted only after every registry is filled, since capabilities attach to registered
        // block entity types.
        modBus.post(new RegisterCapabilitiesEvent());
        // Each post hands back its event, so the client registrations gathered on it stay
        // reachable through Loaded.
        loaded = new Loaded(modBus, container, modBus.post(new RegisterMenuScreensEvent()),
                modBus.post(new EntityRenderersEvent.RegisterRenderers()), modBus.post(new RegisterParticleProvidersEvent()),
                modBus.post(new RegisterFluidModelsEvent()));
        return loaded;
    }

    /** Loads the mod, starts a one-world server with an operator player, and runs the commands typed on standard input. */
    public static void main(String[] args) throws IOException {
        Loaded mod = load();
        // The counts cover only ids in the nerotech namespace, not vanilla or core entries.
        System.out.println("NeroTech loaded: " + count(BuiltInRegistries.BLOCK) + " blocks, " + count(BuiltInRegistries.ITEM)
                + " items, " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE) + " block entity types, "
                + count(BuiltInRegistries.MENU) + " menus, " + count(BuiltInRegistries.RECIPE_TYPE) + " recipe types, "
                + count(BuiltInRegistries.FLUID) + " fluids; " + mod.screens().screens().size() + " screens, "
                + mod.renderers().renderers().size() + " block entity renderers, " + mod.particles().providers().size()
                + " particle providers, " + mod.fluidModels().models().size() + " fluid models");
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server.overworld());
        // The block centre at height 64.
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        // What a client receives when it joins.
        NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(RecipeMap.create(server.getRecipeManager().getRecipes())));
        server.getRecipeManager().loadErrors().forEach((id, error) -> System.out.println("Recipe " + id + " failed: " + error));
        // Permission level 4 is the highest operator level; command feedback goes to standard
        // output.
        CommandSourceStack operator = new CommandSourceStack(server, server.overworld(), player, 4,
                message -> System.out.println(message.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Type commands, one a line (setblock, item replace, tick step, data get block, nerotech ...)");
        // Runs until standard input ends, when readLine returns null; blank lines are skipped.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                // The stripped line runs as typed, with or without a leading slash.
                server.getCommands().performPrefixedCommand(operator, line.strip());
            }
        }
    }

    /**
     * Counts registry keys whose namespace is exactly the mod id.
     */
    private static long count(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(NeroTechCommon.MOD_ID)).count();
    }
}
