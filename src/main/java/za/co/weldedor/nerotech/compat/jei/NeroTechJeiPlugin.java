/*
 * Registers NeroTech's recipes with JEI through three hooks that each loop over
 * ModRecipeTypes.syncedTypes. registerCategories adds a ProcessRecipeCategory per type,
 * registerRecipes fills it from JeiSyncedRecipes and registerRecipeCatalysts attaches the type's
 * station. Each hook passes its type through jeiType, which names the JEI type by the recipe
 * type's registry id, so the category, its recipes and its station meet under one id.
 */
package za.co.weldedor.nerotech.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import za.co.weldedor.nerotech.compat.ProcessStations;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * NeroTech's JEI plugin: a {@link ProcessRecipeCategory} for each process recipe type, with its
 * station as icon and catalyst, holding the recipes the server last sent ({@link JeiSyncedRecipes}).
 */
@JeiPlugin
public final class NeroTechJeiPlugin implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        // The plugin's unique id, in NeroTech's namespace.
        return Identifier.fromNamespaceAndPath("nerotech", "jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        for (RecipeType<?> type : ModRecipeTypes.syncedTypes()) {
            String path = BuiltInRegistries.RECIPE_TYPE.getKey(type).getPath();
            // The title key is built from the type's path: a type with path p reads its name from
            // gui.nerotech.jei.category.p, and the same path picks the station item used as the
            // icon.
            registration.addRecipeCategories(new ProcessRecipeCategory(registration.getGuiHelper(), jeiType(type),
                    Component.translatable("gui.nerotech.jei.category." + path), ProcessStations.station(path)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerRecipes(IRecipeRegistration registration) {
        for (RecipeType<?> type : ModRecipeTypes.syncedTypes()) {
            // Recipes come from whatever JeiSyncedRecipes holds when this hook runs; the unchecked
            // cast treats each synced type as a ProcessRecipe type.
            registration.addRecipes(jeiType(type), JeiSyncedRecipes.recipes().byType((RecipeType<ProcessRecipe>) type));
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        for (RecipeType<?> type : ModRecipeTypes.syncedTypes()) {
            // The catalyst is the same station item that the category shows as its icon.
            registration.addCraftingStation(jeiType(type),
                    ProcessStations.station(BuiltInRegistries.RECIPE_TYPE.getKey(type).getPath()));
        }
    }

    /** JEI's type for a process recipe type, under the same id. */
    @SuppressWarnings("unchecked")
    static IRecipeType<RecipeHolder<ProcessRecipe>> jeiType(RecipeType<?> type) {
        // The cast goes through Class<?> because a raw RecipeHolder class cannot be cast straight
        // to a parameterized one; the id is the recipe type's registry key.
        return IRecipeType.create(BuiltInRegistries.RECIPE_TYPE.getKey(type),
                (Class<RecipeHolder<ProcessRecipe>>) (Class<?>) RecipeHolder.class);
    }
}
