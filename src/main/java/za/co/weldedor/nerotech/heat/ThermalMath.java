package za.co.weldedor.nerotech.heat;

/**
 * The shared heat steps every thermal part of NeroTech builds on: loss toward
 * ambient, conduction between two bodies, and the tank ceiling. Pure integer
 * math with no Minecraft classes.
 */
public final class ThermalMath {
    private ThermalMath() {
    }

    /**
     * The signed one-tick change of {@code heat} toward {@code ambient}: negative while
     * hotter, positive while colder, 0 at ambient or with no loss. Any gap moves by at
     * least 1, so a small difference still settles, and a step never overshoots ambient.
     */
    public static int ambientStep(int heat, int ambient, int lossPermille) {
        // The gap is computed as a long so that extreme int values cannot overflow it.
        long gap = (long) ambient - heat;
        if (gap == 0 || lossPermille <= 0) {
            return 0;
        }
        // e.g. heat 600, ambient 20, loss 5 permille: the gap -580 gives a step of -2.
        long step = gap * Math.min(1000, lossPermille) / 1000;
        if (step == 0) {
            // For example, a gap of 100 at 5 permille truncates to 0 and becomes 1 here.
            step = Long.signum(gap);
        }
        return (int) step;
    }

    /**
     * Heat that conducts from {@code a} to {@code b} in one step: positive when {@code a}
     * is hotter, negative when {@code b} is, 0 at equilibrium or with no conductivity.
     */
    public static int conductionStep(int a, int b, int conductivityPermille) {
        if (conductivityPermille <= 0) {
            return 0;
        }
        // Truncates toward zero, so two bodies one degree apart stay put instead of swapping.
        long step = ((long) a - b) * Math.min(1000, conductivityPermille) / 1000;
        // The difference of two ints can leave int range, so the step is clamped. For example,
        // a=300, b=100 at 250 permille gives 50.
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, step));
    }

    /** {@code heat} held between 0 and {@code capacity}. */
    public static int clampHeat(int heat, int capacity) {
        // A negative capacity counts as 0.
        return Math.max(0, Math.min(Math.max(0, capacity), heat));
    }
}
