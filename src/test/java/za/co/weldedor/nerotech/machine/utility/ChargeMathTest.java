/*
 * Tests the charge-transfer helpers: offering energy across an ordered list of sources, the
 * inclusive cube check, NE and FE conversions with fixed rounding, and clamps on requests,
 * acceptance and per-tick rates.
 */
package za.co.weldedor.nerotech.machine.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChargeMathTest {

    /** A source that reports {@code available} and answers every take with {@code yields}. */
    record Src(long available, long yields) implements ChargeMath.Source {
        public long take(long amount) { return yields; }
    }

    @Test
    void offerDrawsInOrderClampsTakesAndSimulateOnlySums() {
        // A source that yields 999 for a take of 30 is clamped to 30. In the short-take case, the
        // source reporting -5 is skipped and the third source covers the remaining 50. With
        // simulate set, takes are never counted, and offer sums reported availability up to the
        // request: 60 of 150, or all 150 when 1,000 is asked.
        assertEquals(30, ChargeMath.offer(30, false, List.of(new Src(50, 999))));
        // A short take leaves the rest to the next source.
        assertEquals(60, ChargeMath.offer(60, false, List.of(new Src(50, 10), new Src(-5, 99), new Src(100, 100))));
        assertEquals(60, ChargeMath.offer(60, true, List.of(new Src(50, 0), new Src(100, 0))));
        assertEquals(150, ChargeMath.offer(1_000, true, List.of(new Src(50, 0), new Src(100, 0))));
        assertEquals(0, ChargeMath.offer(0, false, List.of(new Src(50, 50))));
    }

    @Test
    void inBoxIsInclusiveOnEveryAxis() {
        // An offset equal to the radius is inside and one more is outside. Radius 0 holds only the
        // centre point, and a negative radius holds nothing.
        assertTrue(ChargeMath.inBox(0, 0, 0, 3, -3, 3, 3));
        assertFalse(ChargeMath.inBox(0, 0, 0, 3, -4, 3, 3));
        assertTrue(ChargeMath.inBox(5, 5, 5, 5, 5, 5, 0));
        assertFalse(ChargeMath.inBox(5, 5, 5, 5, 5, 5, -1));
    }

    @Test
    void conversionsRoundTheDocumentedWay() {
        // neToFeFloor floors the product (3 × 0.5 = 1.5 gives 1) and saturates at Long.MAX_VALUE
        // on overflow. feToNeCeil divides and rounds up: 7 / 2 gives 4, 1 / 1,000 gives 1, and NaN
        // gives 0. feOfferToNe rounds 7 / 2 down to 3. acceptedFe rounds 3 × 2.5 up to 8 but stays
        // within the limit of 5.
        assertEquals(29, ChargeMath.neToFeFloor(100, 0.29)); // 28.999999999999996 without the nudge
        assertEquals(1, ChargeMath.neToFeFloor(3, 0.5));
        assertEquals(Long.MAX_VALUE, ChargeMath.neToFeFloor(Long.MAX_VALUE, 4.0));
        assertEquals(1, ChargeMath.feToNeCeil(1, 1_000.0));
        assertEquals(4, ChargeMath.feToNeCeil(7, 2.0));
        assertEquals(0, ChargeMath.feToNeCeil(7, Double.NaN));
        assertEquals(3, ChargeMath.feOfferToNe(7, 2.0));
        assertEquals(8, ChargeMath.acceptedFe(3, 2.5, 100));
        assertEquals(5, ChargeMath.acceptedFe(3, 2.5, 5));
    }

    @Test
    void requestsAndAcceptanceStayWithinBounds() {
        // The request is bounded by the room left (1,000 − 900 = 100) and shrinks with the rate
        // (100 at 2.0 gives 50). A full store or zero capacity requests 0. clampAccepted keeps
        // values within 0 to the limit. scaledPerTick gives 10 × 1.5 = 15, but caps at
        // Long.MAX_VALUE / 20 so multiplying by PASS_TICKS stays positive.
        assertEquals(100, ChargeMath.coreItemRequestNe(1_000, 1.0, 900, 1_000));
        assertEquals(50, ChargeMath.coreItemRequestNe(100, 2.0, 0, 1_000));
        assertEquals(0, ChargeMath.coreItemRequestNe(1_000, 1.0, 1_000, 1_000));
        assertEquals(0, ChargeMath.coreItemRequestNe(1_000, 1.0, 0, 0));
        assertEquals(100, ChargeMath.clampAccepted(500, 100));
        assertEquals(0, ChargeMath.clampAccepted(-5, 100));
        assertEquals(15, ChargeMath.scaledPerTick(10, 1.5));
        long cap = ChargeMath.scaledPerTick(Long.MAX_VALUE, 2.0);
        assertEquals(Long.MAX_VALUE / 20, cap);
        assertTrue(cap * ChargeMath.PASS_TICKS > 0);
    }
}
