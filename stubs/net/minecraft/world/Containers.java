// Stand-in for Minecraft's Containers: dropping a stack into the world.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** Drops the whole stack as an item lying at x, y, z; the given stack is left empty. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.isEmpty()) {
            // One item here; Minecraft scatters randomly sized pieces.
            level.addDroppedItem(x, y, z, stack.split(stack.getCount()));
        }
    }
}
