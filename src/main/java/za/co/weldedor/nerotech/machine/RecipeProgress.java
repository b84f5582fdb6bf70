package za.co.weldedor.nerotech.machine;

/**
 * The rule that decides whether a recipe cycle keeps the progress it had
 * already made, or starts over.
 *
 * <p>An absent recipe identity keeps the progress; otherwise the progress is
 * kept only when the identity is unchanged.
 */
public final class RecipeProgress {

    /** The "no recipe identity" value. */
    public static final String NONE = "";

    private RecipeProgress() {
    }

    /**
     * @param progressRecipe the recipe identity the in-progress cycle was
     *                       started under; null or empty means none
     * @param currentRecipe  the identity the current cycle resolves to
     * @return {@code true} when the in-progress ticks should be kept;
     *         {@code false} when the cycle should restart from zero
     */
    public static boolean keepsProgress(String progressRecipe, String currentRecipe) {
        // Empty counts the same as null, matching NONE, so progress saved without an identity is
        // always kept.
        if (progressRecipe == null || progressRecipe.isEmpty()) {
            // No identity to compare against.
            return true;
        }
        // A null current identity never equals a non-empty recorded one, so progress restarts.
        return progressRecipe.equals(currentRecipe);
    }
}
