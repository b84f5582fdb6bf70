/*
 * Checks the plain arithmetic in DrillRules. It covers which stall wins when several apply, how
 * long an operation lasts and how progress wraps, how head wear counts down, how wear carries
 * across a refit to another tier, and how a head tier scales yield.
 */
package za.co.weldedor.nerotech.machine.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.co.weldedor.nerotech.machine.extraction.DrillHeadTier.CINDERSTEEL;
import static za.co.weldedor.nerotech.machine.extraction.DrillHeadTier.GLACITE;
import static za.co.weldedor.nerotech.machine.extraction.DrillHeadTier.IRON;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.machine.extraction.DrillRules.Stall;

class DrillRulesTest {

    @Test
    void rootCauseStallWins() {
        // Each row changes one flag from the row above, so the six rows fix the priority order:
        // unformed, dimension disabled, no head, depleted, output full, then none.
        assertEquals(Stall.UNFORMED, DrillRules.stall(false, true, false, true, false));
        assertEquals(Stall.DIMENSION_DISABLED, DrillRules.stall(true, true, false, true, false));
        assertEquals(Stall.NO_HEAD, DrillRules.stall(true, false, false, true, false));
        assertEquals(Stall.DEPLETED, DrillRules.stall(true, false, true, true, false));
        assertEquals(Stall.OUTPUT_FULL, DrillRules.stall(true, false, true, false, false));
        assertEquals(Stall.NONE, DrillRules.stall(true, false, true, false, true));
    }

    @Test
    void operationTicksAndProgress() {
        assertEquals(67, DrillRules.operationTicks(200, 2.0, 1.5));
        // A speed of zero gives a long but finite 20,000 ticks, not a division by zero. The next
        // two rows show the result never drops below one tick.
        assertEquals(20_000, DrillRules.operationTicks(200, 0.0, 1.5));
        assertEquals(1, DrillRules.operationTicks(0, 1.0, 1.0));
        assertEquals(1, DrillRules.operationTicks(1, 10.0, 10.0));
        assertEquals(1, DrillRules.advance(0, 3));
        assertEquals(2, DrillRules.advance(1, 3));
        // Progress wraps back to zero on reaching the total, and a zero total stays at zero.
        assertEquals(0, DrillRules.advance(2, 3));
        assertEquals(0, DrillRules.advance(0, 0));
        assertTrue(DrillRules.completed(2, 0));
        assertTrue(DrillRules.completed(0, 0));
        assertFalse(DrillRules.completed(0, 1));
        assertFalse(DrillRules.completed(-1, 0));
    }

    @Test
    void headWearsOutOnItsLastOperation() {
        // IRON allows 64 operations: wear of 48 leaves 16, negative wear counts as none and leaves
        // 64, and wear past the limit clamps to zero.
        assertEquals(16, DrillRules.operationsLeft(48, IRON));
        assertEquals(64, DrillRules.operationsLeft(-5, IRON));
        assertEquals(0, DrillRules.operationsLeft(100, IRON));
        assertEquals(3, DrillRules.wearBarWidth(48, IRON)); // 13 x 16 / 64 = 3.25
        assertEquals(13, DrillRules.wearBarWidth(0, IRON));
        assertEquals(63, DrillRules.wear(62, IRON));
        assertFalse(DrillRules.wornOut(62, IRON));
        // Wearing a head already at 63 of 64 returns 0 and wornOut(63) is true, so the last
        // operation uses the head up. Wear from -3 is treated as wear from 0 and gives 1.
        assertEquals(0, DrillRules.wear(63, IRON));
        assertTrue(DrillRules.wornOut(63, IRON));
        assertEquals(1, DrillRules.wear(-3, IRON));
    }

    @Test
    void refitScalesConsumedWearAndLeavesOneOperation() {
        // Wear moves between tiers as the fraction already used, scaled to the new tier. Even 191
        // carried to IRON stops at 63, one operation short of its 64. A null or identical old tier
        // keeps the wear as it is, negative wear becomes 0, and a wear of 1 carried from GLACITE
        // stays at 1.
        assertEquals(32, DrillRules.carryWear(96, CINDERSTEEL, IRON));
        assertEquals(63, DrillRules.carryWear(191, CINDERSTEEL, IRON));
        assertEquals(80, DrillRules.carryWear(10, IRON, GLACITE));
        assertEquals(1, DrillRules.carryWear(1, GLACITE, IRON));
        assertEquals(40, DrillRules.carryWear(40, null, IRON));
        assertEquals(40, DrillRules.carryWear(40, IRON, IRON));
        assertEquals(0, DrillRules.carryWear(-4, IRON, GLACITE));
    }

    @Test
    void headYieldScalesByTierPermille() {
        // IRON leaves the yield unchanged and CINDERSTEEL lifts 7 to 8. A zero or negative base
        // gives 0, and Integer.MAX_VALUE stays put instead of overflowing.
        assertEquals(7, DrillRules.headYield(7, IRON));
        assertEquals(8, DrillRules.headYield(7, CINDERSTEEL));
        assertEquals(0, DrillRules.headYield(0, GLACITE));
        assertEquals(0, DrillRules.headYield(-3, GLACITE));
        assertEquals(Integer.MAX_VALUE, DrillRules.headYield(Integer.MAX_VALUE, GLACITE));
    }
}
