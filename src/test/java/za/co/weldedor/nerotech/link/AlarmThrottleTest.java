/*
 * Tests AlarmThrottle against an injected clock, which is a one-element array the test advances by
 * hand. Alarms are throttled per player and per alarm type, and the window counts from the last
 * successful fire. The fire at 10_000 is refused at 39_999 and allowed at 40_000, so the window is
 * 30_000 ms.
 */
package za.co.weldedor.nerotech.link;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class AlarmThrottleTest {

    @Test
    void oneAlarmPerPlayerAndTypePerWindowFromTheLastFire() {
        long[] now = {10_000};
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        AlarmThrottle throttle = new AlarmThrottle(() -> now[0]);
        assertTrue(throttle.tryFire(a, "overheat"));
        now[0] = 20_000;
        assertFalse(throttle.tryFire(a, "overheat"));
        assertTrue(throttle.tryFire(a, "starved"));
        assertTrue(throttle.tryFire(b, "overheat"));
        now[0] = 39_999;
        assertFalse(throttle.tryFire(a, "overheat"));
        now[0] = 40_000; // refused attempts did not push the window
        assertTrue(throttle.tryFire(a, "overheat"));
        assertFalse(throttle.tryFire(a, "overheat"));
        // retainOnly forgets every player not in the set, so player a loses its history and can
        // fire again at once.
        throttle.retainOnly(Set.of(b));
        assertFalse(throttle.holds(a));
        assertTrue(throttle.tryFire(a, "overheat"));
    }
}
