package za.co.weldedor.nerotech.machine.metallurgy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CrucibleHeatTest {

    @Test
    void fireClimbsToOneBelowThrottleAndNeverPastCapacity() {
        // Firing adds the step but stops one below the throttle (799 of 800). Heat above the
        // throttle is left as it is, capacity caps it, and a zero throttle never fires.
        assertEquals(50, CrucibleHeat.fire(0, 50, 800, 1000));
        assertEquals(799, CrucibleHeat.fire(780, 50, 800, 1000));
        assertEquals(799, CrucibleHeat.fire(799, 50, 800, 1000));
        assertEquals(900, CrucibleHeat.fire(900, 50, 800, 1000));
        assertEquals(1000, CrucibleHeat.fire(990, 50, 5000, 1000));
        assertEquals(0, CrucibleHeat.fire(0, 50, 0, 1000));
        // A zero step still adds 1.
        assertEquals(11, CrucibleHeat.fire(10, 0, 800, 1000));
    }

    @Test
    void firingCostScalesAndCostsAtLeastOne() {
        // The cost is heat times the factor, 40 times 1.5 = 60. A zero or negative result costs at
        // least 1.
        assertEquals(60, CrucibleHeat.firingCost(40, 1.5));
        assertEquals(1, CrucibleHeat.firingCost(0, 2.0));
        assertEquals(1, CrucibleHeat.firingCost(-40, 2.0));
        assertEquals(1, CrucibleHeat.firingCost(40, -1.0));
    }

    @Test
    void idleHoldsExceptOnIntervalTicks() {
        // ThermalMath.ambientStep: 600 over ambient 20 at 5 permille steps by -2.
        assertEquals(2, CrucibleHeat.holdCorrection(600, 20, 5, 3, 4));
        // Interval ticks and an interval of 1 get no correction, and a tank below ambient is never
        // held.
        assertEquals(0, CrucibleHeat.holdCorrection(600, 20, 5, 8, 4));
        assertEquals(0, CrucibleHeat.holdCorrection(600, 20, 5, 3, 1));
        assertEquals(0, CrucibleHeat.holdCorrection(10, 20, 5, 3, 4));
        // With interval 4, eight ticks lose 4. With interval 0 all eight steps of 2 are lost,
        // giving 584.
        assertEquals(596, CrucibleHeat.idle(600, 20, 5, 8, 4));
        assertEquals(584, CrucibleHeat.idle(600, 20, 5, 8, 0));
        // Any gap moves by at least 1; a colder tank warms toward ambient.
        assertEquals(20, CrucibleHeat.idle(21, 20, 5, 1, 0));
        assertEquals(12, CrucibleHeat.idle(10, 20, 5, 2, 0));
    }

    @Test
    void jobEnergyFiresThenWorks() {
        // Two firing ticks (10 each) reach 100, then three work ticks (5 each).
        assertEquals(35, CrucibleHeat.jobEnergy(0, 100, 0, 0, 50, 10, 0, 5, 3, 1000, 1000));
        // A tank already above the minimum skips firing and pays only the work cost.
        assertEquals(5, CrucibleHeat.jobEnergy(150, 100, 0, 0, 50, 10, 0, 5, 0, 1000, 1000));
        // Throttle 50 caps firing at 49, short of the minimum.
        assertEquals(-1, CrucibleHeat.jobEnergy(0, 100, 0, 0, 50, 10, 0, 5, 3, 50, 1000));
        // Full ambient loss undoes every firing tick: the simulation bound ends it.
        assertEquals(-1, CrucibleHeat.jobEnergy(0, 100, 0, 1000, 10, 10, 0, 5, 3, 1000, 1000));
    }
}
