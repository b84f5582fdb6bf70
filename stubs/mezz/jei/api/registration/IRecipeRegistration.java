// Stand-in for JEI's IRecipeRegistration: keeps the recipes a plugin adds, by type.
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.types.IRecipeType;

public class IRecipeRegistration {
    private final Map<IRecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();

    public <T> void addRecipes(IRecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    public Map<IRecipeType<?>, List<Object>> recipes() {
        return recipes;
    }
}
