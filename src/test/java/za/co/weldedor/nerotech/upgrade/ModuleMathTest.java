/*
 * Pins down the heat-sink and scrubber formulas with worked cases. With a base of 60 and a maximum
 * of 100 the headroom is 40. One sink at 200 thousandths adds 8, and three sinks stop at half the
 * headroom, which is 20. A base at or above the maximum is left as it is. Pollution starts at 1000
 * permille and scrubbers cut it down to the floor, which is held within 0..1000.
 */
package za.co.weldedor.nerotech.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ModuleMathTest {

    @Test
    void heatSinksRaiseTheThresholdByAtMostHalfTheHeadroom() {
        assertEquals(80, ModuleMath.throttleThreshold(60, 100, 3, 200));
        assertEquals(68, ModuleMath.throttleThreshold(60, 100, 1, 200));
        assertEquals(60, ModuleMath.throttleThreshold(60, 100, 0, 200));
        assertEquals(60, ModuleMath.throttleThreshold(60, 100, 2, -50));
        assertEquals(100, ModuleMath.throttleThreshold(100, 100, 2, 200));
        assertEquals(120, ModuleMath.throttleThreshold(120, 100, 2, 200));
        // Nine sinks at 100 each, with a headroom of 1000, are expected to give 400, not the
        // half-headroom cap of 500.
        assertEquals(400, ModuleMath.throttleThreshold(0, 1000, 9, 100));
        // The headroom of 4,000,000,000 is beyond int range, yet the expected result is exactly 0.
        assertEquals(0, ModuleMath.throttleThreshold(-2_000_000_000, 2_000_000_000, 4, 125));
    }

    @Test
    void scrubbersCutPollutionDownToTheFloor() {
        assertEquals(1000, ModuleMath.pollutionPermille(0, 300, 100));
        assertEquals(400, ModuleMath.pollutionPermille(2, 300, 100));
        assertEquals(100, ModuleMath.pollutionPermille(4, 300, 100));
        assertEquals(600, ModuleMath.pollutionPermille(9, 100, 0));
        assertEquals(0, ModuleMath.pollutionPermille(4, 300, -50));
        assertEquals(1000, ModuleMath.pollutionPermille(4, 300, 5000));
        assertEquals(1000, ModuleMath.pollutionPermille(4, -300, 0));
    }
}
