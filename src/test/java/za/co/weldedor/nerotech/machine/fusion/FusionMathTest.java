/*
 * Checks FusionMath's pure rules: when a gas charge is enough to ignite, when a shell takes gas,
 * how a draw is planned across stores, how heat per tick is built and reduced by a lattice, and
 * which tier scales output by gas.
 */
package za.co.weldedor.nerotech.machine.fusion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FusionMathTest {

    @Test
    void gasIgnitionNeedsAFullNonEmptyChargeOfBoth() {
        // The first amount must reach 10 × 10 = 100 and the second 10 × 5 = 50; one short on
        // either fails, as does any zero or negative count or rate.
        assertTrue(FusionMath.canIgniteGas(100, 50, 10, 10, 5));
        assertFalse(FusionMath.canIgniteGas(99, 50, 10, 10, 5));
        assertFalse(FusionMath.canIgniteGas(100, 49, 10, 10, 5));
        assertFalse(FusionMath.canIgniteGas(1_000, 1_000, 0, 10, 5));
        assertFalse(FusionMath.canIgniteGas(1_000, 1_000, -3, 10, 5));
        assertFalse(FusionMath.canIgniteGas(1_000, 1_000, 10, 0, 5));
        assertFalse(FusionMath.canIgniteGas(1_000, 1_000, 10, 10, -5));
        // No int overflow: 100,000 ticks at 100,000 per tick needs 10^10.
        assertFalse(FusionMath.canIgniteGas(Integer.MAX_VALUE, 10_000_000_000L, 100_000, 100_000, 1));
    }

    @Test
    void shellAndDrawPlan() {
        assertTrue(FusionMath.shellTakesGas(5, 5));
        assertFalse(FusionMath.shellTakesGas(4, 5));
        assertFalse(FusionMath.shellTakesGas(0, 0));
        // A request larger than the 80 held in total plans no draw at all, a zero request plans
        // nothing, and a negative store contributes 0.
        assertArrayEquals(new long[] {30, 30}, FusionMath.drawPlan(new long[] {30, 50}, 60));
        assertArrayEquals(new long[] {0, 0}, FusionMath.drawPlan(new long[] {30, 50}, 90));
        assertArrayEquals(new long[] {0, 40, 0}, FusionMath.drawPlan(new long[] {-10, 50, 20}, 40));
        assertArrayEquals(new long[] {0, 0}, FusionMath.drawPlan(new long[] {30, 50}, 0));
    }

    @Test
    void heatAndLatticeReduction() {
        assertEquals(70, FusionMath.baseHeat(10, 2, 4));
        assertEquals(50, FusionMath.baseHeat(10, 2, 3));
        // The smaller count, 3, at 200 permille each cuts 600 permille, so 70 × 400 / 1000 = 28
        // whichever count comes first; a cut of 1000 permille or more still leaves 1, and a
        // negative count cuts nothing.
        assertEquals(28, FusionMath.latticeHeat(70, 3, 8, 200));
        assertEquals(28, FusionMath.latticeHeat(70, 9, 3, 200));
        assertEquals(1, FusionMath.latticeHeat(70, 5, 8, 1000));
        assertEquals(70, FusionMath.latticeHeat(70, 3, -1, 200));
        // heatPerTick chains the two steps: baseHeat(10, 2, 4) is 70, and the lattice reduction
        // brings that to 28.
        assertEquals(28, FusionMath.heatPerTick(10, 2, 4, 3, 8, 200));
        assertEquals(1, FusionMath.latticeHeat(70, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE));
    }

    @Test
    void onlyTheGasTierScalesOutput() {
        // At the gas tier, 750 permille of 1000 gives 750, and a negative fill gives 0; the top
        // cell tier returns its full output whatever the fill.
        assertEquals(750, FusionMath.gasScaledOutput(1000, FusionMath.GAS_TIER, 750));
        assertEquals(0, FusionMath.gasScaledOutput(1000, FusionMath.GAS_TIER, -5));
        assertEquals(1000, FusionMath.gasScaledOutput(1000, FusionMath.TOP_CELL_TIER, 750));
    }
}
