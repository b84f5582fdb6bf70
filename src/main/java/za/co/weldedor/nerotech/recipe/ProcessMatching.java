package za.co.weldedor.nerotech.recipe;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Pure, side-effect-free matching helpers used by {@link ProcessRecipe}.
 */
public final class ProcessMatching {
    private ProcessMatching() {
    }

    /** One required ingredient: stacks accepted by {@code test} must hold a total of {@code count}. */
    public record Requirement<S>(Predicate<S> test, int count) {
    }

    /**
     * Whether the input slot stacks can satisfy the requirements without over-lapping: each
     * requirement is greedily drained from the stacks that match it. Handles the
     * "two separate {@code 3 x log} requirements need 6 logs" case a naive any-slot check misses.
     */
    public static <S> boolean itemsSatisfied(List<Requirement<S>> requirements, List<S> stacks, ToIntFunction<S> countOf) {
        // Working copy of each slot's remaining count; null stacks and negative counts start at
        // zero so they can never be drawn from.
        int[] left = new int[stacks.size()];
        for (int i = 0; i < left.length; i++) {
            S stack = stacks.get(i);
            left[i] = stack == null ? 0 : Math.max(0, countOf.applyAsInt(stack));
        }
        // Requirements are served in list order and each drains the earliest matching slots first,
        // so earlier requirements can use up stacks a later one needed.
        for (Requirement<S> requirement : requirements) {
            int need = requirement.count();
            // Stops as soon as the requirement is met, so one stack can be shared: a 5-log slot
            // covers a 3-log requirement and leaves 2 for the next.
            for (int i = 0; i < left.length && need > 0; i++) {
                if (left[i] > 0 && requirement.test().test(stacks.get(i))) {
                    int take = Math.min(left[i], need);
                    left[i] -= take;
                    need -= take;
                }
            }
            // Any requirement left short fails the whole match; an empty requirement list always
            // succeeds.
            if (need > 0) {
                return false;
            }
        }
        return true;
    }

    /** Whether a roll passes a chance expressed in permille (≥1000 always passes). */
    public static boolean rolls(int chancePermille, int roll) {
        // A roll passes when strictly below the chance, so with rolls 0..999 a chance of 250
        // passes for 250 of the 1000 values.
        return chancePermille >= 1000 || roll < chancePermille;
    }
}
