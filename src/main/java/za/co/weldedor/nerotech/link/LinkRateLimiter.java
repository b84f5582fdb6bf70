package za.co.weldedor.nerotech.link;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/**
 * Per-player sliding-window rate limiter: at most {@code max} calls per {@link #WINDOW_MS}.
 */
final class LinkRateLimiter {
    /**
     * Default capacity used by the one-argument constructor.
     */
    static final int MAX_ACTIONS = 10;
    /** Capacity for the separate opt-out bucket. */
    static final int MAX_OPT_OUTS = 30;
    /**
     * One minute; a call exactly WINDOW_MS old has already left the window.
     */
    static final long WINDOW_MS = 60_000L;

    private final LongSupplier clock;
    private final int max;
    private final Map<UUID, Deque<Long>> calls = new HashMap<>();

    LinkRateLimiter(LongSupplier clock) {
        this(clock, MAX_ACTIONS);
    }

    LinkRateLimiter(LongSupplier clock, int max) {
        this.clock = clock;
        this.max = max;
    }

    /** The capacity this bucket was built with. */
    int max() {
        return max;
    }

    /**
     * Timestamps older than the window are dropped first, then the call counts only if fewer than
     * max remain; a refused call records nothing, so repeated refusals do not push the window
     * forward.
     */
    synchronized boolean tryAcquire(UUID player) {
        long now = clock.getAsLong();
        // Creates an empty ledger on first use, so even a refused call leaves an entry for the
        // player.
        Deque<Long> deque = calls.computeIfAbsent(player, k -> new ArrayDeque<>());
        while (!deque.isEmpty() && now - deque.peekFirst() >= WINDOW_MS) {
            deque.pollFirst();
        }
        if (deque.size() >= max) {
            return false;
        }
        deque.addLast(now);
        return true;
    }

    /** Drops one player's ledger. */
    synchronized void forget(UUID player) {
        calls.remove(player);
    }

    /** Keeps only players in the given set. */
    synchronized void retainOnly(Set<UUID> online) {
        calls.keySet().retainAll(online);
    }

    /** Evicts ledgers whose last call has aged out of the window. */
    synchronized void pruneExpired() {
        long now = clock.getAsLong();
        // Timestamps are appended in order, so the newest is last; when it is out of the window
        // every timestamp is, and the whole ledger can go.
        calls.values().removeIf(times -> times.isEmpty() || now - times.peekLast() >= WINDOW_MS);
    }

    /** Whether a player currently holds a ledger. */
    synchronized boolean holds(UUID player) {
        return calls.containsKey(player);
    }
}
