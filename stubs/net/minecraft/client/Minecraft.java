// Stand-in for Minecraft's client: the one instance, its player and the item model resolver renderers use.
package net.minecraft.client;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    /** The player at this client, when one is in a world. */
    @Nullable public Player player;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }
}
