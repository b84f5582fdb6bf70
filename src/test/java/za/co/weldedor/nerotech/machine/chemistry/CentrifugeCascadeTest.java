/*
 * Tests CentrifugeCascade, which works out where a centrifuge sits in a line of units and which
 * gas each stage makes. upstreamCount scans neighbour indices until the first gap. position,
 * pushesDownstream and stageKey clamp a position into range. run applies one stage's row from a
 * table of Stage rows, and runChain feeds each stage's output into the next.
 */
package za.co.weldedor.nerotech.machine.chemistry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotech.machine.chemistry.CentrifugeCascade.Stage;

class CentrifugeCascadeTest {

    /**
     * The table has an uppercase CASCADE_2 row ahead of a lowercase cascade_2 row, and two
     * cascade_4 rows. This lets the tests show that keys match regardless of case and that the
     * first matching row wins.
     */
    private static final List<Stage> STAGES = List.of(
            new Stage("cascade_1", "air", "a1"),
            new Stage("CASCADE_2", "a1", "a2"),
            new Stage("cascade_2", "a1", "other"),
            new Stage("cascade_3", "a2", "a3"),
            new Stage("cascade_4", "a3", "a4"),
            new Stage("cascade_4", "a4", "a5"));

    @Test
    void upstreamScanStopsAtTheFirstGapAndNeverProbesPastMax() {
        // The scan stops at the first index the predicate refuses, so a predicate true only up to
        // 2 counts 2.
        assertEquals(2, CentrifugeCascade.upstreamCount(i -> i <= 2));
        assertEquals(0, CentrifugeCascade.upstreamCount(i -> false));
        int[] highest = {0};
        // An always-true predicate is counted up to MAX - 1, and the tracked highest index shows
        // no probe went past MAX - 1.
        assertEquals(CentrifugeCascade.MAX - 1, CentrifugeCascade.upstreamCount(i -> {
            highest[0] = Math.max(highest[0], i);
            return true;
        }));
        assertEquals(CentrifugeCascade.MAX - 1, highest[0]);
    }

    @Test
    void positionPushAndKeyAreClamped() {
        // position adds one and clamps to the range 1 to MAX, so -3 gives 1, 2 gives 3 and 10
        // gives MAX.
        assertEquals(1, CentrifugeCascade.position(-3));
        assertEquals(3, CentrifugeCascade.position(2));
        assertEquals(CentrifugeCascade.MAX, CentrifugeCascade.position(10));
        assertTrue(CentrifugeCascade.pushesDownstream(3));
        assertFalse(CentrifugeCascade.pushesDownstream(4));
        // stageKey clamps the index to the named stages: 0 gives cascade_1 and 7 gives cascade_4.
        assertEquals("cascade_1", CentrifugeCascade.stageKey(0));
        assertEquals("cascade_4", CentrifugeCascade.stageKey(7));
    }

    @Test
    void runMatchesKeyLooselyGasExactlyFirstRowWins() {
        // Position 2 matches the uppercase CASCADE_2 row first, so a1 becomes a2, not other. The
        // gas name must match exactly, so A1 finds no row. Position 9 is clamped to cascade_4,
        // whose second row turns a4 into a5.
        assertEquals(Optional.of("a2"), CentrifugeCascade.run(STAGES, 2, "a1"));
        assertEquals(Optional.empty(), CentrifugeCascade.run(STAGES, 2, "A1"));
        assertEquals(Optional.of("a5"), CentrifugeCascade.run(STAGES, 9, "a4"));
    }

    @Test
    void chainThreadsTheGasUpToMaxStages() {
        // Air passes through stages 1 to 3 and gives a3.
        assertEquals("a3", CentrifugeCascade.runChain(STAGES, 3, "air"));
        // The chain is capped at MAX stages, so a4 is never fed into the second cascade_4 row.
        assertEquals("a4", CentrifugeCascade.runChain(STAGES, 10, "air"));
        // With zero stages the input comes back unchanged, and a gas no row accepts, such as x,
        // also passes through unchanged.
        assertEquals("air", CentrifugeCascade.runChain(STAGES, 0, "air"));
        assertEquals("x", CentrifugeCascade.runChain(STAGES, 4, "x"));
        // After stage 1 gives a1, no cascade_2 row is left, so the chain ends at a1.
        assertEquals("a1", CentrifugeCascade.runChain(List.of(STAGES.get(0), STAGES.get(3)), 4, "air"));
    }
}
