// Stand-in for Minecraft's Inventory: a player's 36 main slots, the armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SLOT_OFFHAND = 40;
    /** The selected hotbar slot, the main hand. */
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        super(41);
        this.player = player;
    }

    /** Puts the stack into the main slots, joining equal stacks first; false when some of it found no room. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            // Minecraft tries the selected slot and the offhand first.
            for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
                ItemStack held = getItem(slot);
                if (pass == 0 && !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && held.isEmpty()) {
                    setItem(slot, stack.split(stack.getCount()));
                }
            }
        }
        return stack.isEmpty();
    }
}
