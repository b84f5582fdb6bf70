package za.co.weldedor.nerotech.link;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * Per-player, per-type alarm rate limiter: at most one notification per (player, alarm-type)
 * per 30 s.
 *
 * <p>Thread-safe. The clock is injected as a {@link LongSupplier} so it can be driven
 * deterministically.
 */
final class AlarmThrottle {
    static final long WINDOW_MS = 30_000L;

    private final LongSupplier clock;
    private final Map<UUID, Map<String, Long>> last = new HashMap<>();

    AlarmThrottle(LongSupplier clock) {
        this.clock = clock;
    }

    /** Records and returns {@code true} if an alarm of {@code type} may fire for {@code player} now. */
    synchronized boolean tryFire(UUID player, String type) {
        long now = clock.getAsLong();
        // Creates the player's entry even when the attempt is refused, so holds() is true after
        // any call.
        Map<String, Long> perType = last.computeIfAbsent(player, k -> new HashMap<>());
        Long previous = perType.get(type);
        // A type's first alarm always fires; after that the window is measured from the last alarm
        // that fired, not the last attempt. With a fire at 10000, an attempt at 39999 is refused
        // and one at 40000 fires.
        if (previous != null && now - previous < WINDOW_MS) {
            return false;
        }
        perType.put(type, now);
        return true;
    }

    /** Drops a player's state (e.g. on disconnect). */
    synchronized void forget(UUID player) {
        last.remove(player);
    }

    /** Drops state for players no longer online, bounding the map. */
    synchronized void retainOnly(Set<UUID> online) {
        // Players absent from the set lose all throttle state and fire at once when next seen.
        last.keySet().retainAll(online);
    }

    /** Whether any state is tracked for the player. */
    synchronized boolean holds(UUID player) {
        return last.containsKey(player);
    }
}
