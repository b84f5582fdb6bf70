/*
 * Tests LinkRateLimiter, a per-player sliding window driven by an injected clock held in the
 * shared now array. The tests show four rules: a refused call is not recorded, and a call drops
 * out once it is exactly one window old. pruneExpired drops players whose last call has aged out,
 * and retainOnly drops players not in a given set.
 */
package za.co.weldedor.nerotech.link;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class LinkRateLimiterTest {

    private final long[] now = {0};
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();

    @Test
    void slidingWindowPerPlayerAndRefusalsRecordNothing() {
        // The second argument lets three calls into each window per player, so the calls at 0,
        // 1_000 and 2_000 fill a's allowance.
        LinkRateLimiter limiter = new LinkRateLimiter(() -> now[0], 3);
        for (long t : new long[] {0, 1_000, 2_000}) {
            now[0] = t;
            assertTrue(limiter.tryAcquire(a));
        }
        now[0] = 3_000;
        assertFalse(limiter.tryAcquire(a));
        assertTrue(limiter.tryAcquire(b));
        now[0] = 59_999;
        assertFalse(limiter.tryAcquire(a));
        // At 60_000 only the calls at 1_000 and 2_000 remain, so one slot is free again.
        now[0] = LinkRateLimiter.WINDOW_MS; // the call at 0 is exactly a window old: gone
        assertTrue(limiter.tryAcquire(a));
        now[0] = 60_999;
        // At 60_999 the calls at 1_000, 2_000 and 60_000 are all still inside the window. At
        // 61_000 the one at 1_000 ages out.
        assertFalse(limiter.tryAcquire(a));
        now[0] = 61_000;
        assertTrue(limiter.tryAcquire(a));
    }

    @Test
    void pruneDropsLedgersWhoseLastCallAgedOut() {
        // This uses the constructor without a limit, so the test relies only on the window length.
        LinkRateLimiter limiter = new LinkRateLimiter(() -> now[0]);
        limiter.tryAcquire(a);
        now[0] = 10_000;
        limiter.tryAcquire(b);
        now[0] = 60_000;
        // At 60_000, a's only call (at 0) is exactly a window old and gets pruned. b's call at
        // 10_000 is not.
        limiter.pruneExpired();
        assertFalse(limiter.holds(a));
        assertTrue(limiter.holds(b));
        limiter.retainOnly(Set.of(a));
        assertFalse(limiter.holds(b));
    }
}
