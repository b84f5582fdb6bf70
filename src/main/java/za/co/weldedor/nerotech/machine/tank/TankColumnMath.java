package za.co.weldedor.nerotech.machine.tank;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure column arithmetic for the process tank: no Minecraft state, only
 * shares in and shares out.
 */
public final class TankColumnMath {

    /** The most tanks one column may span. */
    public static final int MAX_COLUMN = 16;

    private TankColumnMath() {
    }

    /** Sum of a column's shares. */
    public static long total(final long[] shares) {
        long sum = 0;
        for (final long share : shares) {
            sum += share;
        }
        return sum;
    }

    /** Settled shares: the total packed from the bottom up, each member up to
     *  {@code capacity}. */
    public static long[] settle(final long[] shares, final long capacity) {
        long remaining = total(shares);
        final long[] out = new long[shares.length];
        for (int i = 0; i < out.length; i++) {
            final long put = Math.min(capacity, remaining);
            out[i] = put;
            remaining -= put;
        }
        // Only reached when the input total exceeds length times capacity; putting the excess on
        // top keeps total unchanged.
        if (remaining > 0 && out.length > 0) {
            // Overflow past the total capacity stays on the top member so nothing is lost.
            out[out.length - 1] += remaining;
        }
        return out;
    }

    /**
     * Drain top-down, up to {@code amount}; mutates {@code shares} unless
     * simulating. Returns mb removed.
     */
    public static long drain(final long[] shares, final long amount, final boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        long left = amount;
        for (int i = shares.length - 1; i >= 0 && left > 0; i--) {
            // Negative shares are treated as empty and never raise the amount drained.
            final long take = Math.min(Math.max(0, shares[i]), left);
            if (!simulate) {
                shares[i] -= take;
            }
            left -= take;
        }
        return amount - left;
    }

    /**
     * Partition a vertical stack (bottom to top) of per-tank stored media into
     * columns: maximal runs of compatible media of at most {@code max} tanks.
     * Returns half-open {@code [start, end)} ranges, bottom to top.
     */
    public static List<int[]> partition(final List<TankMedium> stack, final int max) {
        final List<int[]> columns = new ArrayList<>();
        int start = 0;
        TankMedium column = TankMedium.EMPTY;
        for (int i = 0; i < stack.size(); i++) {
            final TankMedium medium = stack.get(i) == null ? TankMedium.EMPTY : stack.get(i);
            // A new column starts at max tanks or at an incompatible medium; empty media are taken
            // as compatible with anything the column holds.
            final boolean fits = i - start < max && column.compatible(medium);
            // The i > start guard ensures every range holds at least one tank.
            if (i > start && !fits) {
                columns.add(new int[] {start, i});
                start = i;
                column = TankMedium.EMPTY;
            }
            column = column.or(medium);
        }
        if (!stack.isEmpty()) {
            columns.add(new int[] {start, stack.size()});
        }
        return columns;
    }

    /** The column that owns tank {@code index} under {@link #partition}. */
    public static int[] columnOf(final List<int[]> columns, final int index) {
        for (final int[] column : columns) {
            if (index >= column[0] && index < column[1]) {
                return column;
            }
        }
        // An index outside all ranges is returned as its own single-tank column.
        return new int[] {index, index + 1};
    }

    /**
     * Take a tank out of a column: its {@code share} fills the members
     * {@code below} first, then those {@code above}; whatever fits in neither
     * is returned as {@code carried}. Mutates both arrays.
     */
    public static Removal remove(final long share, final long[] below, final long[] above,
                                 final long capacity) {
        final long movedBelow = fill(below, capacity, share, false);
        // Only what below could not take is offered above, so nothing is counted twice.
        final long movedAbove = fill(above, capacity, share - movedBelow, false);
        return new Removal(movedBelow, movedAbove, share - movedBelow - movedAbove);
    }

    /** Result of {@link #remove}: what moved below, what moved above, and what
     *  rides out on the item. */
    public record Removal(long movedBelow, long movedAbove, long carried) {
    }

    /**
     * Pour {@code amount} bottom-up into {@code shares}, returning mb added.
     * Mutates {@code shares} unless simulating.
     */
    public static long fill(final long[] shares, final long capacity, final long amount, final boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        long left = amount;
        for (int i = 0; i < shares.length && left > 0; i++) {
            // Clamped at zero so an overfilled share from settle takes nothing instead of giving a
            // negative room.
            final long room = Math.max(0, capacity - shares[i]);
            final long put = Math.min(room, left);
            if (!simulate) {
                shares[i] += put;
            }
            left -= put;
        }
        return amount - left;
    }

    /**
     * Column fullness as a comparator signal: 0 when empty, otherwise 1 to 15.
     */
    public static int comparatorSignal(final long amount, final long capacity) {
        if (amount <= 0 || capacity <= 0) {
            return 0;
        }
        // Any positive amount gives at least 1; e.g. 1 mb in 16,000 yields 0 by division and is
        // raised to 1.
        return Math.max(1, (int) Math.min(15L, amount * 15L / capacity));
    }
}
