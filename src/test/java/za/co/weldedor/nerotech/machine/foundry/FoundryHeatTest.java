/*
 * Checks FoundryHeat's integer helpers: how much heat a port or furnace accepts from an offer, how
 * cooling draws and then loses heat toward ambient, and how stored heat is quantized into display
 * buckets.
 */
package za.co.weldedor.nerotech.machine.foundry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FoundryHeatTest {

    @Test
    void portAndFurnaceTakeOnlyTheirFreeRoom() {
        // With capacity 1000 and 900 stored, only the 100 of free room is taken from the 500
        // offered; heat below zero still caps at the offer, and heat over capacity or a
        // non-positive offer gives 0, never a negative amount.
        assertEquals(100, FoundryHeat.portAccept(900, 1000, 500));
        assertEquals(500, FoundryHeat.portAccept(-50, 1000, 500));
        assertEquals(0, FoundryHeat.portAccept(1200, 1000, 50));
        assertEquals(0, FoundryHeat.portAccept(0, 1000, -5));
        assertEquals(100, FoundryHeat.intake(900, 1000, 500));
        assertEquals(40, FoundryHeat.intake(-10, 1000, 40));
        assertEquals(0, FoundryHeat.intake(1200, 1000, 50));
        assertEquals(0, FoundryHeat.intake(0, 1000, 0));
    }

    @Test
    void coolDrawsThenLosesTowardAmbientOnlyFromAbove() {
        // 600 over ambient 20 at 5 permille loses 580 × 5 / 1000 = 2, giving 598; with the flag
        // set, the 100 draw comes first, and 500 then loses 2, giving 498.
        assertEquals(598, FoundryHeat.cool(600, 20, 5, 100, false));
        assertEquals(498, FoundryHeat.cool(600, 20, 5, 100, true));
        // A gap of 1 still moves the full 1 degree, but heat below ambient is left alone, and a
        // draw larger than the heat stops at 0.
        assertEquals(20, FoundryHeat.cool(21, 20, 5, 0, false));
        assertEquals(10, FoundryHeat.cool(10, 20, 5, 0, false));
        assertEquals(0, FoundryHeat.cool(50, 20, 5, 100, true));
    }

    @Test
    void bucketQuantizesWithFullOnTheTopBucket() {
        // Four buckets over 1000 give 750 × 4 / 1000 = 3, while a full 1000 stays in the top
        // bucket 3 rather than a fifth; zero capacity gives 0, and MAX_VALUE inputs do not
        // overflow.
        assertEquals(3, FoundryHeat.bucket(750, 1000, 4));
        assertEquals(3, FoundryHeat.bucket(1000, 1000, 4));
        assertEquals(1, FoundryHeat.bucket(250, 1000, 4));
        assertEquals(0, FoundryHeat.bucket(249, 1000, 4));
        assertEquals(0, FoundryHeat.bucket(0, 1000, 4));
        assertEquals(0, FoundryHeat.bucket(500, 0, 4));
        assertEquals(3, FoundryHeat.bucket(Integer.MAX_VALUE, Integer.MAX_VALUE, 4));
    }
}
