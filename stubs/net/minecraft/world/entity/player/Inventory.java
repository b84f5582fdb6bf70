// Stand-in for Minecraft's Inventory: a player's 36 main slots, the armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    /** The selected hotbar slot, the main hand. */
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }
}
