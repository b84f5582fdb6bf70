/*
 * Tests how Readout turns a machine status and a heat value into one display state, and how a
 * state is recovered from its ordinal. Heat at or above HOT_FROM_BUCKET, or the THROTTLED status,
 * gives HOT before the status is looked at further. The five blocking statuses give STALL, and an
 * idle or null status gives REST.
 */
package za.co.weldedor.nerotech.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ReadoutTest {

    @Test
    void heatWinsThenStatusDecides() {
        // THROTTLED reads HOT even at zero heat, so a status alone can produce HOT.
        assertEquals(Readout.HOT, Readout.of(MachineStatus.THROTTLED, 0));
        assertEquals(Readout.HOT, Readout.of(MachineStatus.RUNNING, Readout.HOT_FROM_BUCKET));
        assertEquals(Readout.HOT, Readout.of(null, Readout.HOT_FROM_BUCKET));
        // One unit below the threshold falls back to the status, and RUNNING reads WORK.
        assertEquals(Readout.WORK, Readout.of(MachineStatus.RUNNING, Readout.HOT_FROM_BUCKET - 1));
        assertEquals(Readout.REST, Readout.of(MachineStatus.IDLE, 0));
        assertEquals(Readout.REST, Readout.of(null, 0));
        // Each of these five statuses reads STALL at zero heat; the status name is the failure
        // message.
        for (MachineStatus s : new MachineStatus[] {MachineStatus.STARVED, MachineStatus.BLOCKED,
                MachineStatus.NO_ENERGY, MachineStatus.UNFORMED, MachineStatus.UNPAID}) {
            assertEquals(Readout.STALL, Readout.of(s, 0), s.name());
        }
        // dark answers true for NO_ENERGY but false for STARVED.
        assertTrue(Readout.dark(MachineStatus.NO_ENERGY));
        assertFalse(Readout.dark(MachineStatus.STARVED));
    }

    @Test
    void byOrdinalRoundTripsAndFallsBackToRest() {
        for (Readout r : Readout.values()) {
            assertEquals(r, Readout.byOrdinal(r.ordinal()));
        }
        // Ordinals outside the range, whether below zero or equal to the number of values, fall
        // back to REST.
        assertEquals(Readout.REST, Readout.byOrdinal(-1));
        assertEquals(Readout.REST, Readout.byOrdinal(Readout.values().length));
    }
}
