package za.co.weldedor.nerotech.machine.extraction;

/**
 * Pure Survey Scanner rules (no Minecraft classes), unit-testable without a running game.
 */
public final class ScannerRules {

    private ScannerRules() {}

    /** Why a scan attempt did (or did not) fire this press. */
    public enum Outcome {
        SCANNED,
        COOLDOWN,
        NO_ENERGY
    }

    /**
     * The decision for one right-click scan, checked COOLDOWN first: a scanner still recharging
     * reports COOLDOWN even when it could not afford the scan.
     */
    public static Outcome attempt(int stored, int cost, long now, long readyAt) {
        // Cooldown is checked first, so a scanner that is both recharging and out of energy
        // reports COOLDOWN. Ready time is exclusive: now equal to readyAt may scan.
        if (now < readyAt) {
            return Outcome.COOLDOWN;
        }
        // A negative cost is treated as 0, so such a scan always succeeds.
        return stored >= Math.max(0, cost) ? Outcome.SCANNED : Outcome.NO_ENERGY;
    }

    /** The state after a successful scan: cost drawn, cooldown set. */
    public static ScannerState afterScan(ScannerState state, int cost, long now, int cooldownTicks) {
        // Energy never goes below 0, and a negative cooldown means the scanner is ready again at
        // once.
        return new ScannerState(Math.max(0, state.energy() - Math.max(0, cost)), now + Math.max(0, cooldownTicks));
    }

    /**
     * How much one charge action moves from a source: only what the scanner can actually
     * take — a full scanner charges nothing, and no source can be drained below zero or
     * over-credited past capacity.
     */
    public static int chargeAmount(int stored, int capacity, long available) {
        // Done in long with stored clamped to at least 0; if capacity is already reached or
        // exceeded, room is 0.
        long room = Math.max(0, capacity - Math.max(0, stored));
        return (int) Math.max(0, Math.min(room, available));
    }

    /**
     * The remaining-strength band shown by the scanner, 1 (nearly spent) – 5 (rich); 0 when the
     * deposit is empty or has no capacity.
     */
    public static int band(int remaining, int capacity) {
        if (capacity <= 0 || remaining <= 0) return 0;
        // Ceiling division in long. Example: r = 1, c = 100 gives ceil(5/100) = 1, and r = 81, c =
        // 100 gives ceil(4.05) = 5.
        long fifths = (Math.min(remaining, capacity) * 5L + capacity - 1) / capacity; // ceil(5·r/c)
        return (int) Math.max(1, Math.min(5, fifths));
    }

    /** How the deposit's recovery reads at scan time. */
    public enum Recovery { UNTOUCHED, RECOVERING, EXHAUSTED }

    /**
     * Remaining-vs-capacity recovery: nothing left is exhausted, a full deposit is untouched,
     * anything in between is recovering.
     */
    public static Recovery recovery(int remaining, int capacity) {
        if (remaining <= 0) return Recovery.EXHAUSTED;
        // A remaining amount above capacity still reads as UNTOUCHED.
        return remaining >= capacity ? Recovery.UNTOUCHED : Recovery.RECOVERING;
    }
}
