// Stand-in for EMI's EmiRegistry: keeps the categories, workstations and recipes a plugin adds.
package dev.emi.emi.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;

/**
 * EMI's EmiRegistry is an interface with no getters; these lists are kept only so that what a
 * plugin added can be read back.
 */
public class EmiRegistry {
    private final List<EmiRecipeCategory> categories = new ArrayList<>();
    private final Map<EmiRecipeCategory, List<EmiIngredient>> workstations = new LinkedHashMap<>();
    private final List<EmiRecipe> recipes = new ArrayList<>();

    public void addCategory(EmiRecipeCategory category) {
        categories.add(category);
    }

    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category, key -> new ArrayList<>()).add(workstation);
    }

    public void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    public List<EmiRecipeCategory> categories() {
        return categories;
    }

    public Map<EmiRecipeCategory, List<EmiIngredient>> workstations() {
        return workstations;
    }

    public List<EmiRecipe> recipes() {
        return recipes;
    }
}
