package za.co.weldedor.nerotech.machine.chemistry;

import java.util.List;
import java.util.Optional;
import java.util.function.IntPredicate;

/**
 * Pure gravity-cascade model for the Centrifuge. A centrifuge's <em>facing</em> orients it; two of
 * its four horizontal lanes link it to same-facing centrifuges — upstream (the lane
 * {@code facing.counterClockWise}) and downstream (the lane {@code facing.clockWise}). A run of
 * same-facing units in one lane forms a <strong>chain</strong>, and a unit's stage is its position
 * in that chain (one upstream = stage 2, two = stage 3, ...), capped at {@link #MAX}.
 *
 * <p>Each stage turns the gas of the previous stage into its own. Registry-free, so the cascade
 * arithmetic is verifiable without a world.
 */
public final class CentrifugeCascade {
    /** The deepest cascade stage. */
    public static final int MAX = 4;

    /** One cascade row: the gas hop a stage runs ({@code gasIn -> gasOut}). */
    public record Stage(String stageKey, String gasIn, String gasOut) {}

    /**
     * Static helpers only; not instantiable.
     */
    private CentrifugeCascade() {}

    /**
     * How many consecutive linked units sit directly upstream: a short-circuit scan asking
     * {@code linkedAt(i)} ({@code i = 1} is the immediate upstream neighbour) until the first
     * gap, capped so the walk is bounded by {@link #MAX}.
     */
    public static int upstreamCount(IntPredicate linkedAt) {
        int count = 0;
        // At most MAX - 1 probes; linkedAt is never asked for i = MAX or beyond.
        while (count < MAX - 1 && linkedAt.test(count + 1)) {
            count++;
        }
        return count;
    }

    /**
     * The 1-based stage of a unit with {@code upstreamCount} same-facing neighbours behind it,
     * capped at {@link #MAX}: a lone unit is stage 1, one upstream is stage 2, and so on.
     */
    public static int position(int upstreamCount) {
        // Clamps both ways: -3 gives stage 1, 10 gives stage MAX.
        return 1 + Math.max(0, Math.min(MAX - 1, upstreamCount));
    }

    /** Whether a stage pushes its gas into a downstream intake: every stage below the top one. */
    public static boolean pushesDownstream(int position) {
        // With MAX = 4, stages 1 to 3 push and stage 4 keeps its gas.
        return position < MAX;
    }

    /** The {@code atmosphere} recipe-lookup key for a 1-based position: {@code cascade_N}, clamped to 1..{@link #MAX}. */
    public static String stageKey(int position) {
        // Example: 0 gives "cascade_1", 7 gives "cascade_4".
        return "cascade_" + Math.max(1, Math.min(MAX, position));
    }

    /**
     * The gas a position yields: the {@code gasOut} of the row keyed {@code cascade_N} whose
     * {@code gasIn} matches the given gas. Empty when no row matches.
     */
    public static Optional<String> run(List<Stage> stages, int position, String gasIn) {
        String key = stageKey(position);
        for (Stage s : stages) {
            // Key compares case-insensitively, gas name exactly; the first matching row wins.
            if (s.stageKey().equalsIgnoreCase(key) && s.gasIn().equals(gasIn)) {
                return Optional.of(s.gasOut());
            }
        }
        return Optional.empty();
    }

    /**
     * Run a full chain from stage 1 for {@code length} units, threading the gas, capped at
     * {@link #MAX}. A missing stage stops the thread. Returns the final gas.
     */
    public static String runChain(List<Stage> stages, int length, String gasIn) {
        String gas = gasIn;
        // A length of 0 or less runs no stage and returns the input gas unchanged.
        for (int position = 1; position <= Math.min(length, MAX); position++) {
            Optional<String> out = run(stages, position, gas);
            if (out.isEmpty()) break;
            gas = out.get();
        }
        return gas;
    }
}
