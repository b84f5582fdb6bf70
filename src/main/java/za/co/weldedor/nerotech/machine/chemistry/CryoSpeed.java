package za.co.weldedor.nerotech.machine.chemistry;

/**
 * The cold → speed mapping: {@code speed = clamp(1 − ambient × perHeatPermille/1000, min, max)}.
 *
 * <p>Pure math: the settings are parameters; the single-argument overload passes the
 * {@link ChemistrySettings} values.
 */
public final class CryoSpeed {
    private CryoSpeed() {}

    public static double factor(int ambient, int perHeatPermille, int minPermille, int maxPermille) {
        // Clamped to at least 1 permille, so a min of 0 or below becomes 0.001.
        double min = Math.max(1, minPermille) / 1000.0; // a 0×/negative speed never exists
        // Max is raised to min when configured lower, so the clamp range is never inverted.
        double max = Math.max(min, maxPermille / 1000.0);
        // Negative perHeat is treated as 0. Example: ambient 10 and 50 permille gives 1 − 0.5 =
        // 0.5; a negative ambient gives a factor above 1, up to max.
        double raw = 1.0 - (double) ambient * Math.max(0, perHeatPermille) / 1000.0;
        return Math.max(min, Math.min(max, raw));
    }

    /**
     * Reads config values on every call, so changes apply without a restart.
     */
    public static double factor(int ambient) {
        return factor(ambient, ChemistrySettings.cryoColdBonusPerHeatPermille(),
                ChemistrySettings.cryoSpeedMinPermille(), ChemistrySettings.cryoSpeedMaxPermille());
    }
}
