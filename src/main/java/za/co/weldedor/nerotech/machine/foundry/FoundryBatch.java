package za.co.weldedor.nerotech.machine.foundry;

/**
 * The Blast Foundry's batching arithmetic: pure, Minecraft-free functions (capacity from
 * formation, units from stock and headroom, energy linear in units, fill fractions) plus a tiny
 * cycle record.
 *
 * <p>A structure caps the batch size: a 3-wide structure fills {@code batchUnits} items per cycle
 * and a 5-wide one fills {@code batchUnits × largeMultiplier}. Units are bounded by whatever input
 * stock covers and whatever output headroom exists. Energy is linear in units, so throttling a
 * batch scales its cost.
 */
public final class FoundryBatch {
    /** Formed-structure sizes that support a batch. */
    public static final int SMALL = 3;

    public static final int LARGE = 5;

    private int units;
    private int progress;

    /**
     * The cycle's unit capacity for {@code formedSize}, or {@code 0} for any other size.
     */
    public static int maxUnits(int formedSize, int baseUnits, int largeMultiplier) {
        // A base below 1 is raised to 1, so a formed structure always has room for at least one
        // unit.
        int base = Math.max(1, baseUnits);
        return switch (formedSize) {
            case SMALL -> base;
            // A multiplier of zero or less is treated as 1, so a 5-wide structure never runs
            // smaller than a 3-wide one; e.g. base 4, multiplier 2 gives 8.
            case LARGE -> base * Math.max(1, largeMultiplier);
            default -> 0;
        };
    }

    /**
     * Units to actually process this cycle: capped by the structure, by available input, and by
     * output headroom (all expressed in recipe multiples). Zero means no cycle can run.
     */
    public static int unitsFor(int maxUnits, int inputMultiples, int outputMultiples) {
        // The outer max keeps a negative stock or headroom figure from yielding a negative batch;
        // e.g. max 8, input 5, output 3 gives 3.
        return Math.max(0, Math.min(maxUnits, Math.min(inputMultiples, outputMultiples)));
    }

    /** Energy spent this tick: linear in units. Zero units draw nothing. */
    public static long energyPerTick(long perUnit, int units) {
        return Math.max(0L, perUnit) * Math.max(0, units);
    }

    /** Whether a cycle is in flight (holding reserved units). */
    public boolean running() {
        return units > 0;
    }

    /** The units reserved by the in-flight cycle. */
    public int units() {
        return units;
    }

    /** Progress of the in-flight cycle, in ticks. */
    public int progress() {
        return progress;
    }

    /** Begin a cycle of {@code units} (the figure {@link #unitsFor} returned). */
    public void start(int units) {
        this.units = Math.max(0, units);
        this.progress = 0;
    }

    /** Advance one tick; {@code true} when the cycle is complete. No-op when idle. */
    public boolean advance(int ticksNeeded) {
        if (units <= 0) return false;
        progress++;
        // A ticksNeeded of zero or less completes on the first advance instead of never.
        return progress >= Math.max(1, ticksNeeded);
    }

    /**
     * Settle the cycle: the units actually consumed/produced are capped by the CURRENT headroom
     * (an output that opened up mid-cycle never mints extra product). Clears the state.
     *
     * @return the units that should be deducted/added.
     */
    public int settle(int inputMultiplesNow, int outputMultiplesNow) {
        // Reusing unitsFor caps payout at the reserved units and at today's stock and headroom;
        // e.g. 6 reserved, output now fits 4, pays 4.
        int paid = unitsFor(units, inputMultiplesNow, outputMultiplesNow);
        clear();
        return paid;
    }

    /** Abort the in-flight cycle without settling. */
    public void abort() {
        clear();
    }

    /** Persisted load path: restore an in-flight cycle. */
    public void restore(int units, int progress) {
        // A saved cycle with no units restores as idle, so progress without units cannot linger.
        if (units <= 0) {
            clear();
        } else {
            this.units = units;
            this.progress = Math.max(0, progress);
        }
    }

    /** Menu-sync helper: how full a batch of {@code units} is against {@code maxUnits}, as 0..1. */
    public static float fill(int units, int maxUnits) {
        if (units <= 0 || maxUnits <= 0) return 0f;
        // Cast to float before dividing; integer division would round every partial batch down to
        // 0.
        return Math.min(1f, (float) units / maxUnits);
    }

    private void clear() {
        this.units = 0;
        this.progress = 0;
    }
}
