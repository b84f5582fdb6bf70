// Stand-in for EMI's EmiStack: one item or fluid and an amount, with the chance it is made.
package dev.emi.emi.api.stack;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiStack implements EmiIngredient {
    public static final EmiStack EMPTY = new EmiStack(null, 0);

    private final Object key;
    private final long amount;
    private float chance = 1.0F;

    private EmiStack(Object key, long amount) {
        this.key = key;
        this.amount = amount;
    }

    public static EmiStack of(ItemStack stack) {
        // Keeps only the item and count, while EMI's stack also keeps the stack's data.
        return new EmiStack(stack.getItem(), stack.getCount());
    }

    public static EmiStack of(Fluid fluid, long amount) {
        return new EmiStack(fluid, amount);
    }

    /** The item or fluid; null for the empty stack. */
    public Object getKey() {
        return key;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    public EmiStack setChance(float chance) {
        this.chance = chance;
        return this;
    }

    public float getChance() {
        return chance;
    }
}
