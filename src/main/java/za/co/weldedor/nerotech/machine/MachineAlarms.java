package za.co.weldedor.nerotech.machine;

/**
 * The alarm set for a single machine.
 *
 * <p>An alarm is <em>derived on demand</em>, never stored: it is present exactly while its condition holds.
 *
 * <p>Pure and stateless.
 */
public final class MachineAlarms {

    /**
     * Each alarm is one bit, so its bit index matches its position in IDS and stays below COUNT.
     */
    public static final int OVERHEAT = 1;
    public static final int STARVED = 1 << 1;
    public static final int FULL = 1 << 2;
    public static final int POLLUTING = 1 << 3;
    public static final int FAILING = 1 << 4;

    /** Count of defined alarms — the width of a mask, and the bound for any table indexed by one. */
    public static final int COUNT = 5;

    /**
     * Not read in this class; the caller decides over how many ticks recentPollution is counted.
     */
    public static final int POLLUTION_WINDOW_TICKS = 100;

    /** Stable names, indexed by bit. */
    public static final String[] IDS = {"overheat", "starved", "full", "polluting", "failing"};

    private MachineAlarms() {}

    /**
     * Derives the alarm mask from a machine's observable state.
     *
     * @param threshold a negative value switches {@link #POLLUTING} off entirely, without touching the rest
     */
    public static int mask(
            Readout readout,
            MachineStatus status,
            int recentPollution,
            int threshold,
            int failureStage) {
        int mask = 0;
        if (readout == Readout.HOT) {
            mask |= OVERHEAT;
        }
        // Running out of energy is reported as the same STARVED alarm as running out of input.
        if (status == MachineStatus.STARVED || status == MachineStatus.NO_ENERGY) {
            mask |= STARVED;
        }
        if (status == MachineStatus.BLOCKED) {
            mask |= FULL;
        }
        // The threshold itself is allowed, so pollution has to exceed it strictly to raise the
        // alarm.
        if (threshold >= 0 && recentPollution > threshold) {
            mask |= POLLUTING;
        }
        if (failureStage >= 1) {
            mask |= FAILING;
        }
        return mask;
    }

    /**
     * The next exported failure stage. While rising it never falls below the current stage; otherwise it clears
     * once {@code stage} reaches the current one and holds until then.
     */
    public static int nextFailureStage(int current, int stage, boolean rising) {
        // Negative stages count as zero, so the result is never negative.
        int now = Math.max(0, current);
        int aim = Math.max(0, stage);
        if (rising) {
            return Math.max(now, aim);
        }
        // The raw stage is compared, so a negative stage clears only when the current stage is
        // zero.
        return stage >= now ? 0 : now;
    }

    public static boolean has(int mask, int bit) {
        return (mask & bit) != 0;
    }
}
