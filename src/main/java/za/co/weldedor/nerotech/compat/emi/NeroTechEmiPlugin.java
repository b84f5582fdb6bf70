/*
 * Builds NeroTech's EMI content from the same two sources the JEI plugin uses. For each recipe
 * type in ModRecipeTypes.syncedTypes it makes a category keyed by the type's registry id, with the
 * type's station item as both icon and workstation. It then adds one ProcessEmiRecipe for each
 * recipe of that type that JeiSyncedRecipes holds when register runs.
 */
package za.co.weldedor.nerotech.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;

import za.co.weldedor.nerotech.compat.ProcessStations;
import za.co.weldedor.nerotech.compat.jei.JeiSyncedRecipes;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * NeroTech's EMI plugin: a category per process recipe type with its station as icon and
 * workstation, and a {@link ProcessEmiRecipe} for each recipe the server last sent.
 */
@EmiEntrypoint
public final class NeroTechEmiPlugin implements EmiPlugin {

    @Override
    @SuppressWarnings("unchecked")
    public void register(EmiRegistry registry) {
        for (RecipeType<?> type : ModRecipeTypes.syncedTypes()) {
            // The category id is the recipe type's own registry key, and the station is looked up
            // by that key's path.
            Identifier id = BuiltInRegistries.RECIPE_TYPE.getKey(type);
            EmiStack station = EmiStack.of(new ItemStack(ProcessStations.station(id.getPath())));
            EmiRecipeCategory category = new EmiRecipeCategory(id, station);
            registry.addCategory(category);
            registry.addWorkstation(category, station);
            // The unchecked cast treats every synced type as a ProcessRecipe type; byType returns
            // the recipes of that type from the map last received.
            for (RecipeHolder<ProcessRecipe> holder : JeiSyncedRecipes.recipes().byType((RecipeType<ProcessRecipe>) type)) {
                registry.addRecipe(new ProcessEmiRecipe(category, holder));
            }
        }
    }
}
