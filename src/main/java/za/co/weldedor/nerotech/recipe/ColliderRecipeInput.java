/*
 * Two-slot recipe input that pairs a circulating stack at index 0 with a target stack at index 1;
 * any other index throws IllegalArgumentException.
 */
package za.co.weldedor.nerotech.recipe;

import net.minecraft.world.item.ItemStack;

public record ColliderRecipeInput(ItemStack circulating, ItemStack target) implements MachineRecipeInput {
    @Override
    public ItemStack getItem(int index) {
        return switch (index) {
            case 0 -> circulating;
            case 1 -> target;
            default -> throw new IllegalArgumentException("No item for index " + index);
        };
    }

    @Override
    public int size() {
        return 2;
    }
}
