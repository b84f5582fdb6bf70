/*
 * Tests the two pure helpers of MachineAlarms. mask builds an alarm bit set from a readout, a
 * status and three numbers. nextFailureStage moves a failure stage up or clears it.
 */
package za.co.weldedor.nerotech.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MachineAlarmsTest {

    @Test
    void maskDerivesEachAlarmFromItsCondition() {
        assertEquals(0, MachineAlarms.mask(Readout.WORK, MachineStatus.RUNNING, 0, 10, 0));
        // A HOT readout sets OVERHEAT. Both the STARVED and the NO_ENERGY status set STARVED, and
        // a BLOCKED status sets FULL.
        assertEquals(MachineAlarms.OVERHEAT | MachineAlarms.STARVED,
                MachineAlarms.mask(Readout.HOT, MachineStatus.STARVED, 0, 10, 0));
        assertEquals(MachineAlarms.STARVED, MachineAlarms.mask(Readout.REST, MachineStatus.NO_ENERGY, 0, 10, 0));
        assertEquals(MachineAlarms.FULL, MachineAlarms.mask(Readout.STALL, MachineStatus.BLOCKED, 0, 10, 0));
        // The third argument equal to the fourth raises nothing; 11 above 10 raises POLLUTING.
        assertEquals(0, MachineAlarms.mask(Readout.WORK, MachineStatus.RUNNING, 10, 10, 0));
        assertEquals(MachineAlarms.POLLUTING, MachineAlarms.mask(Readout.WORK, MachineStatus.RUNNING, 11, 10, 0));
        // A fourth argument of -1 gives no POLLUTING bit even at 1_000, while a fifth argument of
        // 1 sets FAILING.
        assertEquals(MachineAlarms.FAILING, MachineAlarms.mask(Readout.WORK, MachineStatus.RUNNING, 1_000, -1, 1));
    }

    @Test
    void failureStageRisesFreelyAndClearsOnlyWhenCaughtUp() {
        // With true the result is the larger of the two stages, never below zero: (1, 3) gives 3
        // and (-4, -1) gives 0.
        assertEquals(2, MachineAlarms.nextFailureStage(2, 1, true));
        assertEquals(3, MachineAlarms.nextFailureStage(1, 3, true));
        assertEquals(0, MachineAlarms.nextFailureStage(-4, -1, true));
        // With false the stage is kept until the second argument reaches it: (2, 2) and (2, 3)
        // clear to 0, while (2, 1) and (1, -1) keep the first value.
        assertEquals(2, MachineAlarms.nextFailureStage(2, 1, false));
        assertEquals(0, MachineAlarms.nextFailureStage(2, 2, false));
        assertEquals(0, MachineAlarms.nextFailureStage(2, 3, false));
        assertEquals(1, MachineAlarms.nextFailureStage(1, -1, false));
        assertEquals(0, MachineAlarms.nextFailureStage(0, -1, false));
    }
}
