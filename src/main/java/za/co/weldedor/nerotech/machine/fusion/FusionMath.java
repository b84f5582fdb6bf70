package za.co.weldedor.nerotech.machine.fusion;

/**
 * Pure fusion formulas: heat, lattice reduction, gas reactant draws and gas-mode output scaling,
 * testable without a running level.
 */
public final class FusionMath {

    /** The gas burning tier. */
    public static final int GAS_TIER = 5;

    /** The top cell tier. */
    public static final int TOP_CELL_TIER = 4;

    // ---- Heat ----

    /** Extra heat multiplier applied from the top cell tier upwards. */
    public static final int TOP_TIER_HEAT_SURCHARGE = 2;

    /** Base heat per tick: recipe heat × (3 + shell tier + surcharge at top tiers). */
    public static int baseHeat(int heatPerOperation, int shellTier, int burningTier) {
        // Example: heat 10, shell tier 2, burning tier 4 gives 10 × (3 + 2 + 2) = 70; tier 3 gives
        // 50.
        return heatPerOperation * (3 + shellTier + (burningTier >= TOP_CELL_TIER ? TOP_TIER_HEAT_SURCHARGE : 0));
    }

    /** Lattices that count, clamped to {@code [0, cap]}. */
    public static int countedLattices(int lattices, int cap) {
        // A negative cap counts as 0, so no lattices count.
        return Math.max(0, Math.min(lattices, Math.max(0, cap)));
    }

    /** Lattice heat reduction over a base: clamped per-mille, floors at 1 while there is heat. */
    public static int latticeHeat(int baseHeat, int lattices, int cap, int reductionPermille) {
        int counted = countedLattices(lattices, cap);
        if (counted == 0 || baseHeat <= 0) return baseHeat;
        // Widened to long before multiplying so many lattices can't overflow; capped at 1000 so
        // reduction never exceeds full.
        long permille = Math.min(1000L, (long) counted * Math.max(0, reductionPermille));
        // Example: base 70, 3 lattices at 200‰ gives 600‰, 70 − 42 = 28; at 1000‰ the floor keeps
        // it at 1.
        return (int) Math.max(1L, baseHeat - baseHeat * permille / 1000L);
    }

    /** Final heat per tick: base heat with the lattice reduction applied. */
    public static int heatPerTick(int heatPerOperation, int shellTier, int burningTier,
                                  int lattices, int cap, int reductionPermille) {
        return latticeHeat(baseHeat(heatPerOperation, shellTier, burningTier), lattices, cap, reductionPermille);
    }

    // ---- Gas reactants ----

    public static long deuteriumPerCharge(int ticks, int deuteriumPerTick) {
        // Negative inputs count as 0; the long cast stops int overflow.
        return (long) Math.max(0, ticks) * Math.max(0, deuteriumPerTick);
    }

    public static long helium3PerCharge(int ticks, int helium3PerTick) {
        return (long) Math.max(0, ticks) * Math.max(0, helium3PerTick);
    }

    /** A full charge of both reactants must be aboard, and the charge must be non-empty. */
    public static boolean canIgniteGas(long deuterium, long helium3, int ticks,
                                       int deuteriumPerTick, int helium3PerTick) {
        long needD = deuteriumPerCharge(ticks, deuteriumPerTick);
        long needHe = helium3PerCharge(ticks, helium3PerTick);
        // Zero ticks or zero rate means no charge, so ignition is refused even with full tanks.
        return ticks > 0 && needD > 0 && needHe > 0 && deuterium >= needD && helium3 >= needHe;
    }

    // ---- Gas-pool shape rules ----

    /** A shell takes gas when it is non-empty and at least the configured minimum size. */
    public static boolean shellTakesGas(int shellSize, int minShellSize) {
        return shellSize > 0 && shellSize >= minShellSize;
    }

    /**
     * Draw plan over the sources, in list order, until the need is met. All-or-nothing: if the
     * total falls short (or the need isn't positive) the plan is all zeros.
     */
    public static long[] drawPlan(long[] amounts, long need) {
        long[] plan = new long[amounts.length];
        long total = 0;
        for (long a : amounts) total += Math.max(0, a);
        // Negative sources count as empty; example: amounts [30, 50], need 60 gives [30, 30]; need
        // 90 gives all zeros.
        if (need <= 0 || total < need) return plan;
        long left = need;
        for (int i = 0; i < amounts.length && left > 0; i++) {
            long take = Math.min(Math.max(0, amounts[i]), left);
            plan[i] = take;
            left -= take;
        }
        return plan;
    }

    /** Scales output by the gas per-mille only when burning at the gas tier. */
    public static long gasScaledOutput(long cellOutput, int burningTier, int gasOutputPermille) {
        if (burningTier != GAS_TIER) return cellOutput;
        // Example: output 1000 at 750‰ gives 750; a negative per-mille yields 0.
        return cellOutput * Math.max(0, gasOutputPermille) / 1000L;
    }

}
