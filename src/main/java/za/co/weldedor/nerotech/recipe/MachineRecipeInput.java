package za.co.weldedor.nerotech.recipe;

import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Base contract for NeroTech machine recipe inputs; items+fluids+gas machines use
 * {@link ProcessRecipeInput}. Implementations provide
 * {@link RecipeInput#getItem}/{@link RecipeInput#size}.
 */
interface MachineRecipeInput extends RecipeInput {
}
