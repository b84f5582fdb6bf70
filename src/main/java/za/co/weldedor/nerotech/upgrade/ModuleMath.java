package za.co.weldedor.nerotech.upgrade;

/**
 * Pure functions turning an attached-module count into concrete values.
 *
 * <p>Both functions clamp the module count to {@link #MAX_COUNTED}, and both tolerate a negative
 * per-module value by treating it as 0.
 */
public final class ModuleMath {
    /** The most modules that are ever counted. */
    public static final int MAX_COUNTED = 4;
    /** Ceiling on the total heat-sink share of the headroom: 500 permille. */
    public static final int MAX_HEADROOM_PERMILLE = 500;

    private ModuleMath() {}

    /**
     * The temperature threshold given how many heat sinks are seated.
     *
     * <p>Heat sinks raise the threshold from {@code base} towards {@code capacity}. Their share is
     * expressed in permille of the headroom and clamped to {@link #MAX_HEADROOM_PERMILLE}, so the
     * threshold never reaches {@code capacity}.
     *
     * @return {@code base} unchanged when nothing is installed or when no headroom exists
     */
    public static int throttleThreshold(int base, int capacity, int heatSinks, int perModulePermille) {
        int counted = Math.max(0, Math.min(MAX_COUNTED, heatSinks));
        // Computed in long so that, for example, capacity 2,000,000,000 and base -2,000,000,000 do
        // not overflow.
        long headroom = (long) capacity - base;
        if (counted == 0 || headroom <= 0) {
            return base;
        }
        // Example: 3 sinks at 200 permille give 600, capped to 500, so base 60 and capacity 100
        // yield 60 + 40 * 500 / 1000 = 80.
        long share = Math.min(MAX_HEADROOM_PERMILLE, (long) counted * Math.max(0, perModulePermille));
        return (int) (base + headroom * share / 1000L);
    }

    /**
     * The fraction of pollution that still gets through after scrubbers, in permille.
     *
     * <p>Floored at {@code floorPermille} (itself clamped to 0..1000).
     *
     * @return 1000 with none installed, and never below the floor
     */
    public static int pollutionPermille(int scrubbers, int perModulePermille, int floorPermille) {
        int counted = Math.max(0, Math.min(MAX_COUNTED, scrubbers));
        int floor = Math.max(0, Math.min(1000, floorPermille));
        // Example: 4 scrubbers at 300 permille give 1000 - 1200 = -200, which the floor then
        // lifts.
        int passing = 1000 - counted * Math.max(0, perModulePermille);
        // A floor above what the scrubbers allow wins, so with floor 1000 scrubbers have no
        // effect.
        return Math.max(floor, Math.min(1000, passing));
    }
}
