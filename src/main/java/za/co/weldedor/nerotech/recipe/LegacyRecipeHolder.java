package za.co.weldedor.nerotech.recipe;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/**
 * A recipe paired with the {@link ResourceLocation} it is identified by.
 *
 * @param <R> concrete recipe type
 */
public record LegacyRecipeHolder<R extends Recipe<?>>(ResourceLocation id, R value) {

    /**
     * Wraps {@code recipe} under its own self-reported ID, as given by
     * {@link Recipe#m_6423_()}.
     */
    public static <R extends Recipe<?>> LegacyRecipeHolder<R> of(R recipe) {
        // The recipe's own ID becomes the holder ID, so two recipes reporting the same ID give
        // holders with equal IDs.
        return new LegacyRecipeHolder<>(recipe.m_6423_(), recipe);
    }

    /**
     * Bulk-wraps a raw {@link Recipe} collection, each recipe under its own
     * self-reported ID.
     */
    public static List<LegacyRecipeHolder<?>> wrapAll(Collection<Recipe<?>> recipes) {
        // The explicit type witness on map widens each element to the wildcard type, so toList
        // yields List<LegacyRecipeHolder<?>>; the returned list is unmodifiable, and an empty
        // input gives an empty list.
        return recipes.stream()
                .<LegacyRecipeHolder<?>>map(recipe -> LegacyRecipeHolder.<Recipe<?>>of(recipe))
                .toList();
    }
}
