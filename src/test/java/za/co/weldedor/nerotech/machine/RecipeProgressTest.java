/*
 * Tests keepsProgress, which keeps progress when there was no recipe identity before (null or
 * NONE) or the identity is unchanged. Progress is dropped when the identity changes, and also when
 * the new identity is null.
 */
package za.co.weldedor.nerotech.machine;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RecipeProgressTest {

    @Test
    void progressIsKeptOnlyWithoutIdentityOrForTheSameRecipe() {
        assertTrue(RecipeProgress.keepsProgress(null, "nerotech:plate"));
        assertTrue(RecipeProgress.keepsProgress(RecipeProgress.NONE, "nerotech:plate"));
        assertTrue(RecipeProgress.keepsProgress("nerotech:plate", "nerotech:plate"));
        assertFalse(RecipeProgress.keepsProgress("nerotech:plate", "nerotech:wire"));
        assertFalse(RecipeProgress.keepsProgress("nerotech:plate", null));
    }
}
