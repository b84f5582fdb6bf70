package za.co.weldedor.nerotech.item.tools;

/** Pure rules of the filter mask: whether one exposure pulse is blocked, and what it costs the filter. */
public final class FilterRules {

    private FilterRules() {
    }

    /**
     * One exposure pulse against a mask.
     *
     * @param blocked  the mask held: a filter was fitted and the charge paid for it
     * @param fouled   the pulse used the filter's last use
     * @param usesLeft uses the filter has after the pulse
     */
    public record Pulse(boolean blocked, boolean fouled, int usesLeft) {
    }

    public static Pulse pulse(int usesLeft, int energy, int cost) {
        // A spent filter, or energy below the cost, lets the pulse through and leaves the count
        // alone. A negative cost counts as 0, and a negative count is reported as 0.
        if (usesLeft <= 0 || energy < Math.max(0, cost)) {
            return new Pulse(false, false, Math.max(0, usesLeft));
        }
        // Example: with 1 use left, the pulse is blocked and fouled, and 0 uses are left.
        return new Pulse(true, usesLeft == 1, usesLeft - 1);
    }
}
