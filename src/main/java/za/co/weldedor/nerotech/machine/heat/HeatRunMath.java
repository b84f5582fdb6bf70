package za.co.weldedor.nerotech.machine.heat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import za.co.weldedor.nerotech.heat.ThermalMath;

/**
 * The pure arithmetic of a heat run: the shared bucket, cell temperature, the
 * endpoint exchange, and the loss to the pipe's surroundings, using
 * {@link ThermalMath}'s conduction step.
 */
public final class HeatRunMath {

    public static final int MAX_LEVEL = 3;
    public static final int HOT_LEVEL = 2;

    private HeatRunMath() {}

    /**
     * One heat-bearing neighbour of the run.
     *
     * <p>{@link #take} and {@link #give} both return what the node actually
     * handled.</p>
     */
    public interface Node {
        /** Current live heat of this endpoint. */
        int heat();
        /** Pull up to {@code amount} out of the endpoint; returns how much left it. */
        int take(int amount);
        /** Push up to {@code amount} in; returns how much the endpoint accepted. */
        int give(int amount);
    }

    /** Outcome of one bucket update. */
    public record Result(long runHeat, long lost) {}

    /** Temperature of a single cell in a run of {@code pipes} cells. */
    public static int temperature(long runHeat, int pipes) {
        // Per-cell share, capped at Integer.MAX_VALUE; e.g. 900 heat over 3 pipes is 300.
        return pipes <= 0 || runHeat <= 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, runHeat / pipes);
    }

    /** Quantized pipe level (0..3) for a cell temperature. */
    public static int level(int temperature, int capacity) {
        // Quarters of capacity: with capacity 1000, temperature 250 gives level 1, and 999 or more
        // gives 3.
        return capacity <= 0 || temperature <= 0 ? 0
                : (int) Math.max(0, Math.min(MAX_LEVEL, (long) temperature * (MAX_LEVEL + 1) / capacity));
    }

    /**
     * Heat a level represents, for re-seeding a pipe whose run state was
     * discarded. Rounds up so the seed lands back on the same level.
     */
    public static int seedForLevel(int level, int capacity) {
        final int clamped = Math.max(0, Math.min(MAX_LEVEL, level));
        return clamped == 0 || capacity <= 0
                ? 0
                : (int) (((long) clamped * capacity + MAX_LEVEL) / (MAX_LEVEL + 1));
    }

    /** Whether touching a run of this level damages an entity. */
    public static boolean hurtsToTouch(int level, boolean contactDamage) {
        return contactDamage && level >= HOT_LEVEL;
    }

    /**
     * One pass: exchange along conduction gradients, then bleed the surplus
     * above ambient out of the run.
     *
     * <p>Endpoints are visited hottest first. Hotter endpoints give heat into
     * the run, capped by the room left below the run's ceiling; colder ones
     * receive heat, capped by what the run holds.</p>
     *
     * @param ambient the surroundings' temperature; a negative value makes the
     *     run lose a flat fraction of all its heat instead
     */
    public static Result exchange(long runHeat, int pipes, List<? extends Node> endpoints,
            int conductivityPermille, int capacity, int ambient, int lossPermillePerPipe) {
        if (pipes <= 0) {
            return new Result(Math.max(0, runHeat), 0);
        }
        long heat = Math.max(0, runHeat);
        final long ceiling = (long) pipes * Math.max(0, capacity);

        if (conductivityPermille > 0 && !endpoints.isEmpty()) {
            final List<Node> order = new ArrayList<>(endpoints);
            // Hottest first, so heat from hot endpoints enters the run before cold ones draw it
            // out in the same pass.
            order.sort(Comparator.comparingInt(Node::heat).reversed());
            for (Node node : order) {
                // Temperature is recomputed per node because each transfer changes the bucket.
                final int t = temperature(heat, pipes);
                final int step = ThermalMath.conductionStep(node.heat(), t, conductivityPermille);
                if (step > 0) {
                    final int room = (int) Math.max(0, Math.min(Integer.MAX_VALUE, ceiling - heat));
                    // Incoming heat never lifts the run above pipes times capacity.
                    heat += Math.max(0, node.take(Math.min(step, room)));
                } else if (step < 0) {
                    // Outgoing heat is capped by what the run holds and by the node's reported
                    // acceptance.
                    final int want = (int) Math.min(-(long) step, heat);
                    final int given = node.give(want);
                    heat -= Math.max(0, Math.min(given, want));
                }
            }
        }

        long lost = 0;
        final int t = temperature(heat, pipes);
        if (lossPermillePerPipe > 0 && t > ambient && ambient >= 0) {
            // Bounded by the excess above ambient, so loss never pushes the
            // run below its surroundings.
            final long excess = heat - (long) ambient * pipes;
            lost = excess * Math.min(1000, lossPermillePerPipe) / 1000;
            if (lost <= 0) {
                // Any positive excess loses at least 1, so small excesses still decay.
                lost = 1;
            }
            lost = Math.min(lost, excess);
        } else if (lossPermillePerPipe > 0 && ambient < 0 && heat > 0) {
            // No ambient to decay toward: lose a fraction of all heat.
            lost = Math.max(1, heat * Math.min(1000, lossPermillePerPipe) / 1000);
            lost = Math.min(lost, heat);
        }
        heat -= lost;
        return new Result(heat, lost);
    }
}
