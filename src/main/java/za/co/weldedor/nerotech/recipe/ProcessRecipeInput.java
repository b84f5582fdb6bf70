package za.co.weldedor.nerotech.recipe;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Recipe input for {@link ProcessRecipe}: a mixed item list, an optional catalyst, a fluid
 * and amount, a gas id and amount ({@code null} id when there is no gas), a heat value and
 * an atmosphere string ({@code ""} when absent).
 *
 * <p>{@link #getItem} exposes the items at slots {@code 0..items.size()-1} with the catalyst
 * just after at {@code items.size()}.</p>
 */
public record ProcessRecipeInput(List<ItemStack> items, ItemStack catalyst, Fluid fluid, long fluidAmount,
                                 @Nullable Identifier gas, long gasAmount,
                                 int heat, String atmosphere) implements MachineRecipeInput {
    /**
     * Nulls are normalised so matching can compare without null checks: missing catalyst and fluid
     * become the empty values and the atmosphere becomes "". The gas stays nullable.
     */
    public ProcessRecipeInput {
        // The item list is copied, so later changes to the caller's list do not affect a match in
        // progress.
        items = List.copyOf(items);
        catalyst = catalyst == null ? ItemStack.EMPTY : catalyst;
        fluid = fluid == null ? Fluids.EMPTY : fluid;
        atmosphere = atmosphere == null ? "" : atmosphere;
    }

    /** Convenience for a pure-item evaluation. */
    public static ProcessRecipeInput ofItems(List<ItemStack> items) {
        // No catalyst, fluid, gas, heat or atmosphere, so only recipes without those requirements
        // and with min heat 0 can match.
        return new ProcessRecipeInput(items, ItemStack.EMPTY, Fluids.EMPTY, 0, null, 0, 0, "");
    }

    @Override
    public ItemStack getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        // The catalyst sits one slot past the last item; with three items it is index 3.
        if (index == items.size()) {
            return catalyst;
        }
        throw new IllegalArgumentException("No item for index " + index);
    }

    @Override
    public int size() {
        // Always at least 1 because the catalyst slot is counted even when it is empty.
        return items.size() + 1;
    }

    public @Nullable Identifier gas() {
        return gas;
    }
}
