// Stand-in for EMI's EmiIngredient: what a recipe takes, with an amount.
package dev.emi.emi.api.stack;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;

public interface EmiIngredient {
    long getAmount();

    static EmiIngredient of(Ingredient ingredient) {
        return of(ingredient, 1);
    }

    static EmiIngredient of(Ingredient ingredient, long amount) {
        return new Of(ingredient, amount);
    }

    static EmiIngredient of(TagKey<Fluid> tag, long amount) {
        return new Of(tag, amount);
    }

    /** An ingredient or a tag, and how much of it. */
    record Of(Object key, long amount) implements EmiIngredient {
        @Override
        public long getAmount() {
            return amount;
        }
    }
}
