/*
 * Tests a token bucket queried with the current tick, a per-tick refill and a burst cap, and
 * drained by spend.
 */
package za.co.weldedor.nerotech.machine.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChargeBudgetTest {

    @Test
    void tokenBucketRefillsPerTickUpToBurst() {
        // A new budget starts full. After spending 100 at tick 0, three ticks at 30 restore 90.
        // Overspending leaves 0 rather than a debt. Huge elapsed times or rates saturate at the
        // cap without overflowing.
        ChargeBudget budget = new ChargeBudget();
        assertEquals(100, budget.available(0, 30, 100));
        budget.spend(100);
        assertEquals(0, budget.available(0, 30, 100));
        assertEquals(90, budget.available(3, 30, 100));
        budget.spend(1_000);
        assertEquals(0, budget.available(3, 30, 100));
        // Saturates once elapsed passes cap / per: 4 ticks at 30 fills 100, not 120.
        assertEquals(100, budget.available(7, 30, 100));
        assertEquals(100, budget.available(Long.MAX_VALUE, Long.MAX_VALUE, 100));
        assertEquals(40, budget.available(Long.MAX_VALUE, 30, 40));
    }

    @Test
    void clockGoingBackRefillsFullAndBadSpendsAreIgnored() {
        ChargeBudget budget = new ChargeBudget();
        // With a refill of 0 the level can only change by spending. Negative and zero spends leave
        // all 50. After spending 50, tick 101 still shows 0, but a tick earlier than the last one
        // refills to full.
        budget.available(100, 0, 50);
        budget.spend(-20);
        budget.spend(0);
        assertEquals(50, budget.available(100, 0, 50));
        budget.spend(50);
        assertEquals(0, budget.available(101, 0, 50));
        assertEquals(50, budget.available(99, 0, 50));
    }
}
