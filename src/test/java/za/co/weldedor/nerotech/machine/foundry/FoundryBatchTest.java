/*
 * Tests FoundryBatch both ways. One test checks the static sizing helpers, covering batch caps,
 * units, energy and fill fraction. The other tests the batch as a small state machine of start,
 * advance, settle, abort and restore.
 */
package za.co.weldedor.nerotech.machine.foundry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FoundryBatchTest {

    @Test
    void batchSizeIsCappedByStructureStockAndHeadroom() {
        assertEquals(4, FoundryBatch.maxUnits(FoundryBatch.SMALL, 4, 2));
        assertEquals(8, FoundryBatch.maxUnits(FoundryBatch.LARGE, 4, 2));
        assertEquals(4, FoundryBatch.maxUnits(FoundryBatch.LARGE, 4, 0));
        // With zero stock the cap is still one unit. A plain 4 passed where the size constant goes
        // yields 0.
        assertEquals(1, FoundryBatch.maxUnits(FoundryBatch.SMALL, 0, 2));
        assertEquals(0, FoundryBatch.maxUnits(4, 4, 2));
        // unitsFor is capped by both of its last two arguments and floors a negative to 0.
        // energyPerTick also floors to 0, and fill clamps to 1 and returns 0 for a zero capacity.
        assertEquals(3, FoundryBatch.unitsFor(8, 5, 3));
        assertEquals(8, FoundryBatch.unitsFor(8, 20, 20));
        assertEquals(0, FoundryBatch.unitsFor(8, -2, 3));
        assertEquals(30, FoundryBatch.energyPerTick(10, 3));
        assertEquals(0, FoundryBatch.energyPerTick(-10, 3));
        assertEquals(0.75f, FoundryBatch.fill(3, 4));
        assertEquals(1f, FoundryBatch.fill(5, 4));
        assertEquals(0f, FoundryBatch.fill(3, 0));
    }

    @Test
    void cycleRunsToCompletionAndSettlesAgainstCurrentHeadroom() {
        FoundryBatch batch = new FoundryBatch();
        // Advancing a batch that was never started does nothing and returns false.
        assertFalse(batch.advance(3));
        batch.start(6);
        assertTrue(batch.running());
        assertFalse(batch.advance(3));
        assertFalse(batch.advance(3));
        assertTrue(batch.advance(3));
        // The third advance of 3 completes the batch. settle(10, 4) returns 4 and resets it, so
        // the payout is held to the second argument at settling time.
        assertEquals(4, batch.settle(10, 4));
        assertFalse(batch.running());
        assertEquals(0, batch.progress());
        // A negative start leaves the batch idle. On a running batch, advance(0) reports
        // completion at once, and abort clears it.
        batch.start(-1);
        assertFalse(batch.running());
        batch.start(2);
        assertTrue(batch.advance(0));
        batch.abort();
        assertFalse(batch.running());
    }

    @Test
    void restoreDropsProgressWithoutUnits() {
        FoundryBatch batch = new FoundryBatch();
        // Restoring zero units discards progress, negative progress clamps to 0, and otherwise
        // both values come back as given.
        batch.restore(0, 7);
        assertFalse(batch.running());
        assertEquals(0, batch.progress());
        batch.restore(3, -2);
        assertEquals(3, batch.units());
        assertEquals(0, batch.progress());
        batch.restore(3, 5);
        assertEquals(5, batch.progress());
    }
}
