/*
 * Checks the plain arithmetic behind tank columns on arrays of per-tank shares, with index 0 at
 * the bottom. It covers settling, draining, filling, taking one tank out of a column, splitting a
 * row of media into columns, and the comparator signal. No world is needed, so every case works on
 * arrays and return values alone.
 */
package za.co.weldedor.nerotech.machine.tank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TankColumnMathTest {

    @Test
    void settlePacksFromTheBottomAndKeepsOverflowOnTop() {
        // settle deals out the total bottom up in capacity-sized shares. {500, 0, 2500} totals
        // 3,000, giving three full tanks, and {0, 0, 1300} gives 1000, 300, 0. When the total
        // exceeds the column's room, the top tank keeps the excess: {3000, 500} becomes 1000,
        // 2500.
        assertArrayEquals(new long[] {1000, 1000, 1000}, TankColumnMath.settle(new long[] {500, 0, 2500}, 1000));
        assertArrayEquals(new long[] {1000, 300, 0}, TankColumnMath.settle(new long[] {0, 0, 1300}, 1000));
        assertArrayEquals(new long[] {1000, 2500}, TankColumnMath.settle(new long[] {3000, 500}, 1000));
    }

    @Test
    void drainTopDownAndFillBottomUp() {
        long[] shares = {1000, 1000, 300};
        // With simulate set, drain reports 500 but leaves the array alone. The real drain takes
        // 300 from the top and then 200 from the middle. A negative share counts as nothing, so
        // only 100 can be drained from {-50, 100}.
        assertEquals(500, TankColumnMath.drain(shares, 500, true));
        assertArrayEquals(new long[] {1000, 1000, 300}, shares);
        assertEquals(500, TankColumnMath.drain(shares, 500, false));
        assertArrayEquals(new long[] {1000, 800, 0}, shares);
        assertEquals(100, TankColumnMath.drain(new long[] {-50, 100}, 200, false));
        long[] fill = {1000, 200, 0};
        // fill puts 800 into the middle tank and 200 into the top. In {1500, 0} the over-full
        // first tank is passed over and 300 lands in the second. Simulating 5,000 into two empty
        // tanks reports their 2,000 of room and changes nothing.
        assertEquals(1000, TankColumnMath.fill(fill, 1000, 1000, false));
        assertArrayEquals(new long[] {1000, 1000, 200}, fill);
        long[] over = {1500, 0};
        assertEquals(300, TankColumnMath.fill(over, 1000, 300, false));
        assertArrayEquals(new long[] {1500, 300}, over);
        long[] empty = {0, 0};
        assertEquals(2000, TankColumnMath.fill(empty, 1000, 5000, true));
        assertArrayEquals(new long[] {0, 0}, empty);
    }

    @Test
    void removeFillsBelowThenAboveAndCarriesTheRest() {
        long[] below = {900};
        long[] above = {800, 900};
        // Taking out a tank that holds 1,500 first tops up the tank below by 100 (900 to 1,000).
        // It then fills the tanks above by 300 (100 + 200), and the 1,100 left over is carried.
        assertEquals(new TankColumnMath.Removal(100, 300, 1100), TankColumnMath.remove(1500, below, above, 1000));
        assertArrayEquals(new long[] {1000}, below);
        assertArrayEquals(new long[] {1000, 1000}, above);
    }

    @Test
    void partitionSplitsOnIncompatibleMediaAndMaxHeight() {
        // Empty and null media join whatever column they sit in, and a gas never joins a fluid of
        // the same id. Max height 2 cuts five waters into 2, 2, 1. Index 4 falls in [3, 6], while
        // index 9 lies past every column and gets its own one-block range.
        TankMedium water = TankMedium.fluid("water");
        TankMedium lava = TankMedium.fluid("lava");
        List<int[]> cols = TankColumnMath.partition(
                Arrays.asList(TankMedium.EMPTY, water, water, lava, null, lava, TankMedium.gas("lava")), 16);
        assertEquals("[[0, 3], [3, 6], [6, 7]]", Arrays.deepToString(cols.toArray()));
        List<int[]> tall = TankColumnMath.partition(List.of(water, water, water, water, water), 2);
        assertEquals("[[0, 2], [2, 4], [4, 5]]", Arrays.deepToString(tall.toArray()));
        assertEquals(0, TankColumnMath.partition(List.of(), 16).size());
        assertArrayEquals(new int[] {3, 6}, TankColumnMath.columnOf(cols, 4));
        assertArrayEquals(new int[] {9, 10}, TankColumnMath.columnOf(cols, 9));
    }

    @Test
    void comparatorSignalIsZeroOnlyWhenEmpty() {
        // Any content above zero gives at least 1, full or over-full gives 15, and a capacity of 0
        // gives 0.
        assertEquals(0, TankColumnMath.comparatorSignal(0, 16_000));
        assertEquals(1, TankColumnMath.comparatorSignal(1, 16_000));
        assertEquals(7, TankColumnMath.comparatorSignal(8_000, 16_000));
        assertEquals(15, TankColumnMath.comparatorSignal(16_000, 16_000));
        assertEquals(15, TankColumnMath.comparatorSignal(99_000, 16_000));
        assertEquals(0, TankColumnMath.comparatorSignal(10, 0));
    }
}
