package za.co.weldedor.nerotech.compat.jei;

import net.minecraft.world.item.crafting.RecipeMap;

/**
 * The recipes the client last received from the server, kept for the JEI integration: a client
 * has no recipe manager of its own, so JEI's categories read their recipes from here.
 */
public final class JeiSyncedRecipes {
    /**
     * Volatile, so a map stored by the thread that receives the sync is visible to the readers. It
     * starts as EMPTY, so a read before the first sync returns no recipes instead of null.
     */
    private static volatile RecipeMap recipes = RecipeMap.EMPTY;

    private JeiSyncedRecipes() {
    }

    /** Replaces the kept recipes with those just received. */
    public static void accept(RecipeMap received) {
        recipes = received;
    }

    public static RecipeMap recipes() {
        return recipes;
    }
}
