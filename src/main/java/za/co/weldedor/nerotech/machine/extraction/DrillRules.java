package za.co.weldedor.nerotech.machine.extraction;

/**
 * Pure drill rules (no Minecraft classes): the stall precedence, progress arithmetic, and the
 * drill-head wear/refit economy, so they are unit-testable without a running game.
 */
public final class DrillRules {

    private DrillRules() {}

    /** Why a drill is not making progress this tick. */
    public enum Stall {
        NONE,
        UNFORMED,
        DIMENSION_DISABLED,
        NO_HEAD,
        DEPLETED,
        OUTPUT_FULL
    }

    /**
     * The root-cause stall: a structure problem outranks a disabled dimension, a missing head and a
     * dormant deposit, and "cannot get into the ground" outranks a full output.
     */
    public static Stall stall(boolean formed, boolean dimensionDisabled, boolean hasHead, boolean depleted, boolean outputRoom) {
        if (!formed) return Stall.UNFORMED;
        if (dimensionDisabled) return Stall.DIMENSION_DISABLED;
        if (!hasHead) return Stall.NO_HEAD;
        if (depleted) return Stall.DEPLETED;
        return outputRoom ? Stall.NONE : Stall.OUTPUT_FULL;
    }

    /**
     * Ticks for one operation: {@code base / (speed × preset)}, with the combined factor floored at
     * 0.01. Never faster than one tick.
     */
    public static int operationTicks(int baseTicks, double speedMultiplier, double presetSpeedFactor) {
        // Flooring the combined factor at 0.01 keeps a zero or negative multiplier from dividing
        // by zero; at worst a run takes 100× the base ticks.
        double factor = Math.max(0.01D, speedMultiplier * presetSpeedFactor);
        // A base below 1 counts as 1. Example: base 200, speed 2.0, preset 1.5 gives round(200 /
        // 3.0) = 67 ticks.
        return Math.max(1, (int) Math.round(Math.max(1, baseTicks) / factor));
    }

    /** Advance a drill's progress by one tick, wrapping (returns 0) once an operation completes. */
    public static int advance(int progress, int operationTicks) {
        int next = progress + 1;
        // An operation length of 0 or less is read as 1, so every tick completes and the counter
        // stays at 0.
        return next >= Math.max(1, operationTicks) ? 0 : next;
    }

    /**
     * {@code true} on the exact tick an operation completes. {@code advance} wraps the counter
     * to
     * 0, so a naive "output when this read 0" check would burn a whole extraction by re-yielding
     * every idle tick while {@code PROGRESS} sits at 0.
     */
    public static boolean completed(int before, int after) {
        // The caller must pass the value read before advance; only a wrap to 0 from a non-negative
        // count counts as a completion.
        return after == 0 && before >= 0;
    }

    /** Operations the installed head tier has left — the drill's visible "wear". */
    public static int operationsLeft(int used, DrillHeadTier tier) {
        // Negative wear reads as none used, and the result never drops below 0.
        return Math.max(0, tier.operations() - Math.max(0, used));
    }

    /** A wear bar fill (0–13 px) showing the operations left out of the tier's total. */
    public static int wearBarWidth(int used, DrillHeadTier tier) {
        int ops = Math.max(1, tier.operations());
        // Example: 13 × 30 left / 120 ops = 3.25, which rounds to 3 px. A tier with 0 ops is
        // divided by 1, so there is no divide-by-zero.
        return Math.round(13f * operationsLeft(used, tier) / ops);
    }

    /**
     * Wear sustained by one completed operation: the counter advances and wraps — at the
     * tier's operation ceiling the bit is worn out and the counter resets to 0.
     * Returns the new absolute wear value (0 = worn out).
     */
    public static int wear(int used, DrillHeadTier tier) {
        int next = Math.max(0, used) + 1;
        // The same sum as wornOut decides the reset, so wear returns 0 on exactly the tick wornOut
        // is true.
        return next >= tier.operations() ? 0 : next;
    }

    /** {@code true} when the operation just sustained wore the head out (wear resets to 0). */
    public static boolean wornOut(int used, DrillHeadTier tier) {
        return Math.max(0, used) + 1 >= tier.operations();
    }

    /**
     * Carry the head's already-sunk wear across a refit: scale the CONSUMED quantity onto
     * the
     * new tier — ceil((used × newOps) / oldOps), clamped below the new ceiling so fitting
     * never exhausts a head outright. null from/to (fresh fit) or the same tier keeps the wear as is.
     */
    public static int carryWear(int used, DrillHeadTier from, DrillHeadTier to) {
        int u = Math.max(0, used);
        if (from == null || to == null || from == to || u == 0) return u;
        // Integer ceiling division done in long so u × newOps cannot overflow. Example: 50 used of
        // 100, onto a tier of 30, gives ceil(1500/100) = 15.
        long scaled = ((long) u * to.operations() + from.operations() - 1) / from.operations();
        // The cap is newOps − 1, so a head that is just refitted always has at least one operation
        // left.
        return (int) Math.min(to.operations() - 1L, scaled);
    }

    /**
     * The head-tier scaling of a deposit yield: per-op output is the deposit's extraction yield ×
     * the installed tier's {@code yieldPermille}, rounded down with a 1-unit floor. 0 in → 0 out.
     */
    public static int headYield(int depositYield, DrillHeadTier tier) {
        if (depositYield <= 0) return 0;
        // Done in long so yield × permille cannot overflow. Example: 7 × 750 / 1000 = 5.
        long v = (long) depositYield * tier.yieldPermille() / 1000L;
        // Any positive yield gives at least 1 and is capped at Integer.MAX_VALUE; only a zero or
        // negative yield gives 0.
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, v));
    }
}
