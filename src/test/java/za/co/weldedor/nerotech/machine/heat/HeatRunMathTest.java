/*
 * Checks HeatRunMath: average temperature, the four display levels and the least heat that reaches
 * each one, the touch-damage rule, and exchange, which moves heat between a pipe run and its
 * endpoints and then decays the run toward ambient. End is an endpoint whose heat is fixed; it
 * records only the net amount it gains.
 */
package za.co.weldedor.nerotech.machine.heat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HeatRunMathTest {

    /** An endpoint at a fixed heat that moves at most {@code limit} per call; {@code moved[0]} is its net gain. */
    record End(int heat, int limit, int[] moved) implements HeatRunMath.Node {
        /**
         * Moves ignore the fixed heat and are limited only by the endpoint's limit.
         */
        public int take(int amount) { int t = Math.min(amount, limit); moved[0] -= t; return t; }
        public int give(int amount) { int g = Math.min(amount, limit); moved[0] += g; return g; }
    }

    @Test
    void temperatureLevelAndContact() {
        // Temperature is the heat divided by the count, 900 / 3 = 300, and a count of zero gives
        // 0; levels fall in quarters of capacity, so 249 of 1000 is level 0 and 250 is level 1,
        // heat above capacity stays at 3, and zero capacity gives 0.
        assertEquals(300, HeatRunMath.temperature(900, 3));
        assertEquals(0, HeatRunMath.temperature(900, 0));
        assertEquals(0, HeatRunMath.level(249, 1000));
        assertEquals(1, HeatRunMath.level(250, 1000));
        assertEquals(3, HeatRunMath.level(999, 1000));
        assertEquals(3, HeatRunMath.level(50_000, 1000));
        assertEquals(0, HeatRunMath.level(500, 0));
        assertTrue(HeatRunMath.hurtsToTouch(HeatRunMath.HOT_LEVEL, true));
        assertFalse(HeatRunMath.hurtsToTouch(1, true));
        assertFalse(HeatRunMath.hurtsToTouch(3, false));
    }

    @Test
    void seedForLevelIsTheLeastHeatOfThatLevel() {
        // Capacities 7 and 1001 do not divide by four, so these cases check that each seed is
        // exactly the lowest heat at its level and one less falls a level.
        for (int capacity : new int[] {4, 7, 1000, 1001, 16_000}) {
            assertEquals(0, HeatRunMath.seedForLevel(0, capacity));
            for (int level = 1; level <= HeatRunMath.MAX_LEVEL; level++) {
                int seed = HeatRunMath.seedForLevel(level, capacity);
                assertEquals(level, HeatRunMath.level(seed, capacity), "capacity " + capacity);
                assertEquals(level - 1, HeatRunMath.level(seed - 1, capacity), "capacity " + capacity);
            }
        }
        // Levels above the maximum clamp to the top seed, and a negative level gives 0.
        assertEquals(HeatRunMath.seedForLevel(3, 1000), HeatRunMath.seedForLevel(9, 1000));
        assertEquals(0, HeatRunMath.seedForLevel(-1, 1000));
    }

    @Test
    void exchangeVisitsHottestEndpointFirst() {
        End cold = new End(0, Integer.MAX_VALUE, new int[1]);
        End hot = new End(800, Integer.MAX_VALUE, new int[1]);
        // Listed cold first: the hot end still feeds the run before the cold end draws from it.
        HeatRunMath.Result r = HeatRunMath.exchange(0, 1, List.of(cold, hot), 500, 1000, 0, 0);
        // At 500 permille the hot end gives half of its 800 gap, so the run holds 400; the cold
        // end then takes half of that 400, so the run ends at 200.
        assertEquals(-400, hot.moved()[0]);
        assertEquals(200, cold.moved()[0]);
        assertEquals(200, r.runHeat());
        // Conduction truncates: one degree apart at 500 permille moves nothing.
        End near = new End(301, Integer.MAX_VALUE, new int[1]);
        assertEquals(300, HeatRunMath.exchange(300, 1, List.of(near), 500, 1000, 0, 0).runHeat());
        assertEquals(0, near.moved()[0]);
    }

    @Test
    void exchangeCapsIntakeAtCeilingAndOutflowAtRunAndAcceptance() {
        End furnace = new End(10_000, Integer.MAX_VALUE, new int[1]);
        // Two nodes of 500 cap the run at 1000, so only 100 of the furnace's heat enters.
        assertEquals(1000, HeatRunMath.exchange(900, 2, List.of(furnace), 1000, 500, 0, 0).runHeat());
        assertEquals(-100, furnace.moved()[0]);
        End sink = new End(-500, Integer.MAX_VALUE, new int[1]);
        // Outflow stops at the 100 the run holds and never drives it below 0, and an endpoint
        // limit of 30 leaves 70 in the run.
        assertEquals(0, HeatRunMath.exchange(100, 1, List.of(sink), 1000, 1000, 0, 0).runHeat());
        assertEquals(100, sink.moved()[0]);
        End picky = new End(0, 30, new int[1]);
        assertEquals(70, HeatRunMath.exchange(100, 1, List.of(picky), 1000, 1000, 0, 0).runHeat());
    }

    @Test
    void lossDecaysTowardAmbientWithoutPassingIt() {
        // Ambient 100 across 2 nodes puts the floor at 200; the 800 above it at 100 permille loses
        // 80, leaving 920.
        HeatRunMath.Result r = HeatRunMath.exchange(1000, 2, List.of(), 0, 1000, 100, 100);
        assertEquals(new HeatRunMath.Result(920, 80), r);
        // A 1 degree gap still loses 1, a 5000 permille loss stops exactly at the 200 floor, and
        // heat already at the floor loses nothing.
        assertEquals(new HeatRunMath.Result(200, 1), HeatRunMath.exchange(201, 1, List.of(), 0, 1000, 200, 100));
        assertEquals(new HeatRunMath.Result(200, 800), HeatRunMath.exchange(1000, 2, List.of(), 0, 1000, 100, 5000));
        assertEquals(new HeatRunMath.Result(200, 0), HeatRunMath.exchange(200, 2, List.of(), 0, 1000, 100, 100));
        // Negative ambient: a flat fraction of all heat, at least 1.
        assertEquals(new HeatRunMath.Result(900, 100), HeatRunMath.exchange(1000, 2, List.of(), 0, 1000, -1, 100));
        // Half a unit, 5 × 100 / 1000, still costs 1.
        assertEquals(new HeatRunMath.Result(4, 1), HeatRunMath.exchange(5, 2, List.of(), 0, 1000, -1, 100));
    }
}
