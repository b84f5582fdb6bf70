// Stand-in for Minecraft's MinecraftServer: holds the levels, the players, the resources and the recipe manager.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.parse("dimension")), Identifier.parse("overworld"));

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ResourceManager resourceManager = new ResourceManager();
    private final RecipeManager recipeManager = new RecipeManager(resourceManager);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager(resourceManager);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;
    private final long seed;

    public MinecraftServer() {
        this(0L);
    }

    public MinecraftServer(long seed) {
        this.seed = seed;
        // Only the overworld is created, with no nether or end as on a real server.
        levels.put(OVERWORLD, new ServerLevel(this, OVERWORLD));
    }

    public long getWorldSeed() {
        return seed;
    }

    public ServerLevel overworld() {
        return levels.get(OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: every level ticks once, then NeoForge's post-tick event. */
    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        // Only Post is posted; NeoForge on a real server also posts ServerTickEvent.Pre before the
        // levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
