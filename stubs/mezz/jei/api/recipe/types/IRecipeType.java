// Stand-in for JEI's IRecipeType: a category's id and the class of its recipes.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public record IRecipeType<T>(Identifier uid, Class<? extends T> recipeClass) {
    public static <T> IRecipeType<T> create(Identifier uid, Class<? extends T> recipeClass) {
        return new IRecipeType<>(uid, recipeClass);
    }
}
