/*
 * Tests MediumTransfer, which moves an amount of some medium between stores. move is bounded by
 * the budget, by what the source holds and by the room in the sink, and it refunds the source
 * whatever a real fill turns down. exchange visits each face that has a mode and a store, and uses
 * a mode predicate with a direction flag to decide whether to push or pull. The remaining tests
 * cover the per-face mode predicates and the due timing check.
 */
package za.co.weldedor.nerotech.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerolandcore.sideconfig.SideMode;

class MediumTransferTest {

    /** A tank holding {@code held[0]} of {@code cap}; a real fill takes at most {@code realLimit}; refunds are tallied. */
    record Tank(long[] held, long cap, long realLimit, long[] refunded) implements MediumTransfer.Store {
        Tank(long held, long cap, long realLimit) { this(new long[] {held}, cap, realLimit, new long[1]); }
        public long drain(long amount, boolean simulate) {
            long d = Math.min(amount, held[0]);
            if (!simulate) held[0] -= d;
            return d;
        }
        public long fill(long amount, boolean simulate) {
            long f = Math.min(amount, cap - held[0]);
            if (!simulate) { f = Math.min(f, realLimit); held[0] += f; }
            return f;
        }
        public void refund(long amount) { refunded[0] += amount; held[0] += amount; }
    }

    @Test
    void moveIsBoundedByBudgetSourceAndSinkRoom() {
        Tank from = new Tank(300, 1000, Long.MAX_VALUE);
        Tank to = new Tank(0, 500, Long.MAX_VALUE);
        // The first call moves 100: the budget is 100, below the 300 held and the 500 of room. The
        // second is capped by the 200 left in the source.
        assertEquals(100, MediumTransfer.move(from, to, 100));
        assertEquals(200, MediumTransfer.move(from, to, 1000));
        assertEquals(0, from.held()[0]);
        Tank full = new Tank(400, 1000, Long.MAX_VALUE);
        Tank nearlyFull = new Tank(400, 500, Long.MAX_VALUE);
        // The sink has only 100 of room (400 held of 500), so 100 moves and only that much is
        // drained.
        assertEquals(100, MediumTransfer.move(full, nearlyFull, 1000));
        assertEquals(300, full.held()[0]);
        assertEquals(0, full.refunded()[0]); // drained only what the sink had room for
        // A store moving to itself, a null sink and a zero budget each move nothing.
        assertEquals(0, MediumTransfer.move(full, full, 1000));
        assertEquals(0, MediumTransfer.move(full, null, 1000));
        assertEquals(0, MediumTransfer.move(full, to, 0));
    }

    @Test
    void moveRefundsWhatTheRealFillRefused() {
        Tank from = new Tank(300, 1000, Long.MAX_VALUE);
        Tank to = new Tank(0, 500, 120);
        // Simulation promises 300, the least of a budget of 1000, a source holding 300 and 500 of
        // room. So 300 is drained, the real fill takes 120, and the 180 that fill turns down goes
        // back to the source.
        assertEquals(120, MediumTransfer.move(from, to, 1000));
        assertEquals(180, from.refunded()[0]);
        assertEquals(180, from.held()[0]);
        assertEquals(120, to.held()[0]);
    }

    @Test
    void exchangeVisitsAllowedNonNullFaces() {
        Tank own = new Tank(1000, 1000, Long.MAX_VALUE);
        Tank a = new Tank(0, 5000, Long.MAX_VALUE);
        Tank b = new Tank(500, 5000, Long.MAX_VALUE);
        SideMode[] modes = {SideMode.PUSH, SideMode.DISABLED, SideMode.OUTPUT};
        // The PUSH face passes machinePushes, so a receives the whole budget of 300 and own drops
        // to 700. The DISABLED face leaves b untouched, and the OUTPUT face has a null store.
        assertEquals(300, MediumTransfer.exchange(own, modes, new MediumTransfer.Store[] {a, b, null},
                300, MediumTransfer::machinePushes, true));
        assertEquals(300, a.held()[0]);
        assertEquals(500, b.held()[0]);
        // Inward: only the PULL face is drained; the third face has no mode and is never visited.
        SideMode[] pulls = {SideMode.INPUT, SideMode.PULL};
        assertEquals(200, MediumTransfer.exchange(own, pulls, new MediumTransfer.Store[] {a, b, a},
                200, MediumTransfer::machinePulls, false));
        assertEquals(300, a.held()[0]);
        assertEquals(300, b.held()[0]);
        assertEquals(900, own.held()[0]);
    }

    @Test
    void faceRules() {
        // due is true for (7, 3) but false for (8, 3), and a negative second argument, as in (13,
        // -3), still answers true rather than failing.
        assertTrue(MediumTransfer.due(7, 3));
        assertFalse(MediumTransfer.due(8, 3));
        assertTrue(MediumTransfer.due(13, -3));
        // A null mode never pushes. A machine does not pull through INPUT, and tankPushes accepts
        // PUSH but not OUTPUT.
        assertTrue(MediumTransfer.machinePushes(SideMode.OUTPUT));
        assertFalse(MediumTransfer.machinePushes(null));
        assertTrue(MediumTransfer.machinePulls(SideMode.PULL));
        assertFalse(MediumTransfer.machinePulls(SideMode.INPUT));
        assertTrue(MediumTransfer.tankPushes(SideMode.PUSH));
        assertFalse(MediumTransfer.tankPushes(SideMode.OUTPUT));
    }
}
