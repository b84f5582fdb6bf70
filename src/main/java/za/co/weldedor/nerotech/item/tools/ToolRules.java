package za.co.weldedor.nerotech.item.tools;

import java.util.Collection;

/**
 * Pure rules of the Engineering Tools. No Minecraft types, so the maths is testable
 * without a launcher.
 */
public final class ToolRules {

    public static final String DRILL_VEIN_TAG_PATH = "power_drill/vein";

    private ToolRules() {
    }

    /** Why an attempted use did or did not happen. */
    public enum Outcome {
        OK, COOLDOWN, NO_ENERGY
    }

    /** Whether a use is allowed: cooldown first, then energy. */
    public static Outcome attempt(int stored, int cost, long now, long readyAt) {
        // Cooldown is checked before energy, so a tool that is empty and cooling reports COOLDOWN.
        if (now < readyAt) {
            return Outcome.COOLDOWN;
        }
        return stored >= Math.max(0, cost) ? Outcome.OK : Outcome.NO_ENERGY;
    }

    /** State after a use: energy spent, cooldown re-armed, mode untouched. */
    public static ToolCharge afterUse(ToolCharge charge, int cost, long now, int cooldownTicks) {
        // Energy floors at 0 even when cost exceeds the store; a negative cooldown is treated as
        // 0.
        return new ToolCharge(Math.max(0, charge.energy() - Math.max(0, cost)),
                now + Math.max(0, cooldownTicks), charge.mode());
    }

    /** Charge accepted from a source: never overflows capacity, never turns negative. */
    public static int chargeAmount(int stored, int capacity, long offered) {
        // The subtraction is done in long so a large capacity cannot overflow; e.g. capacity 1000,
        // stored 900, offered 500 accepts 100.
        long room = Math.max(0L, (long) capacity - Math.max(0, stored));
        // A negative offer accepts 0.
        return (int) Math.max(0L, Math.min(room, offered));
    }

    /** Drain used by periodic head tools (goggles). Never below zero. */
    public static int drained(int stored, int drain) {
        return Math.max(0, stored - Math.max(0, drain));
    }

    /**
     * How many blocks a drill pass can pay for: never more than {@code cap}, and limited to
     * {@code stored / perBlock} so a near-empty drill cannot break more than it pays for.
     */
    public static int affordable(int stored, int perBlock, int cap) {
        // A non-positive cap allows nothing, even for a free drill.
        if (cap <= 0) {
            return 0;
        }
        // A zero or negative cost means every planned block is affordable.
        if (perBlock <= 0) {
            return cap;
        }
        // Integer division rounds down, so a partial block's worth of energy buys nothing.
        return Math.max(0, Math.min(cap, stored / perBlock));
    }

    /** Whether a vein will be walked, given the block's membership in the vein tag. */
    public static boolean drillWalksVein(boolean inVeinTag) {
        return inVeinTag;
    }

    /** Whether the lance fires: only from the main hand. */
    public static boolean lanceFiresFrom(boolean mainHand) {
        return mainHand;
    }

    /** Whether none of the new drops is the block's own item, so a preserved drop is needed. */
    public static <T> boolean needsPreservedDrop(Collection<T> newDropItems, T blockItem) {
        return !newDropItems.contains(blockItem);
    }
}
