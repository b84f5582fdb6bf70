/*
 * Pins the output of GaugeMath's formatting and gauge arithmetic with worked values, using no
 * server or world. Covered are compact and grouped numbers, signed and unsigned rates, clamped
 * percent and permille, unit counts, tick durations and trend. It also covers RateWindow, which
 * estimates a per-tick slope from recent samples.
 */
package za.co.weldedor.nerotech.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GaugeMathTest {

    @Test
    void compactAndGrouped() {
        assertEquals("1,234,567", GaugeMath.grouped(1_234_567));
        assertEquals("950", GaugeMath.compact(950));
        assertEquals("15k", GaugeMath.compact(15_000));
        assertEquals("1.5M", GaugeMath.compact(1_500_000));
        assertEquals("2.5G", GaugeMath.compact(2_500_000_000L));
        assertEquals("150M", GaugeMath.compact(150_000_000));
        // 999,999 rounds up to the next suffix instead of giving four digits before k.
        assertEquals("1M", GaugeMath.compact(999_999)); // never "1000k"
        assertEquals("-1.5k", GaugeMath.compact(-1_500));
        // The most negative long formats without overflowing on negation.
        assertEquals("-9.2E", GaugeMath.compact(Long.MIN_VALUE));
    }

    @Test
    void rates() {
        // Rates are rounded to one decimal place. Anything that rounds to zero, including NaN,
        // prints as a bare "0" with no sign, and rate() drops the sign altogether.
        assertEquals("+7.3", GaugeMath.signedRate(7.25));
        assertEquals("+1.5k", GaugeMath.signedRate(1500));
        assertEquals("-120", GaugeMath.signedRate(-120));
        assertEquals("0", GaugeMath.signedRate(0.01));
        assertEquals("0", GaugeMath.signedRate(-0.04));
        assertEquals("0", GaugeMath.signedRate(Double.NaN));
        assertEquals("60", GaugeMath.rate(60));
        assertEquals("120", GaugeMath.rate(-120));
        assertEquals("0", GaugeMath.rate(0));
    }

    @Test
    void fractionsAndUnits() {
        // percent is clamped to 0 to 100 and gives 0 for a zero total. fromPermille scales 250
        // permille of 4000 to 1000 and clamps its result to 0 to 4000.
        assertEquals(10, GaugeMath.percent(1, 10));
        assertEquals(0, GaugeMath.percent(-5, 10));
        assertEquals(100, GaugeMath.percent(25, 10));
        assertEquals(0, GaugeMath.percent(5, 0));
        assertEquals(1000, GaugeMath.fromPermille(250, 4000));
        assertEquals(4000, GaugeMath.fromPermille(5000, 4000));
        assertEquals(0, GaugeMath.fromPermille(-5, 4000));
        // units divides by the scale and returns 0 for a zero scale instead of infinity or NaN.
        assertEquals(1.5, GaugeMath.units(1500, 1000));
        assertEquals(0, GaugeMath.units(1500, 0));
        assertEquals("1.5k", GaugeMath.unitCount(1500));
        assertEquals("63.5", GaugeMath.unitCount(63.46));
        assertEquals("1", GaugeMath.unitCount(0.96));
        assertEquals("0", GaugeMath.unitCount(0.04));
        assertEquals("-1.5", GaugeMath.unitCount(-1.5));
    }

    @Test
    void timeRemainingDurationAndTrend() {
        // The sign of the rate does not matter here. A zero rate gives -1, which duration()
        // renders as "?".
        assertEquals(1000, GaugeMath.ticksRemaining(500, 0.5));
        assertEquals(1000, GaugeMath.ticksRemaining(500, -0.5));
        assertEquals(4, GaugeMath.ticksRemaining(999, 0.3));
        assertEquals(-1, GaugeMath.ticksRemaining(500, 0));
        // At 20 ticks a second, 4 ticks is 0.2s, and 0 ticks is still shown as 0.1s. 201 ticks, or
        // 10.05s, rounds up to 11s. 1200 ticks switches to minutes, and 72000 ticks is one hour.
        assertEquals("0.2s", GaugeMath.duration(4));
        assertEquals("0.1s", GaugeMath.duration(0));
        assertEquals("2s", GaugeMath.duration(40));
        assertEquals("10s", GaugeMath.duration(200));
        assertEquals("11s", GaugeMath.duration(201));
        assertEquals("1m 00s", GaugeMath.duration(1200));
        assertEquals("7m 30s", GaugeMath.duration(9000));
        assertEquals("2h 00m", GaugeMath.duration(2 * 72000));
        assertEquals("?", GaugeMath.duration(-1));
        // A difference too small for the threshold counts as flat and gives 0.
        assertEquals(1, GaugeMath.trend(25, 1));
        assertEquals(-1, GaugeMath.trend(-25, 1));
        assertEquals(0, GaugeMath.trend(1, 1));
    }

    @Test
    void rateWindowSlopeOverTheLastTwentyTicks() {
        // A second sample on the same tick is dropped. Then 50 units over 10 ticks gives 5 per
        // tick. Adding 3 per tick for ticks 11 to 40 leaves the window spanning 20 ticks, for 60
        // per second. A gap of 40 ticks, or a tick earlier than the last, clears the window to a
        // single sample.
        GaugeMath.RateWindow w = new GaugeMath.RateWindow();
        w.sample(0, 0);
        w.sample(0, 500); // same tick: dropped
        assertEquals(0, w.perTick());
        w.sample(10, 50);
        assertEquals(5, w.perTick());
        for (int t = 11; t <= 40; t++) {
            w.sample(t, 50 + (t - 10) * 3L);
        }
        assertEquals(20, w.span());
        assertEquals(60, w.perSecond());
        w.sample(80, 0); // a 40-tick gap starts afresh
        assertEquals(0, w.perTick());
        w.sample(70, 0); // so does a tick going back
        assertEquals(1, w.size());
    }

    @Test
    void rateWindowJumpResets() {
        // With a jump limit of 100, the step from 0 to 100 is kept. The step from 100 to 201,
        // which is 101, resets the window to one sample with no slope.
        GaugeMath.RateWindow w = new GaugeMath.RateWindow(100);
        w.sample(0, 0);
        w.sample(1, 100);
        assertEquals(2, w.size());
        w.sample(2, 201);
        assertEquals(1, w.size());
        assertEquals(0, w.perTick());
    }
}
