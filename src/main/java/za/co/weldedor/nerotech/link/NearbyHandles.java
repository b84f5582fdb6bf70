package za.co.weldedor.nerotech.link;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

/**
 * The short-handle issuer: opaque per-(player, cycle) handles that resolve back to the issued
 * targets. A handle is a SecureRandom nonce plus the target's index; it resolves only against
 * that player's latest issue and expires with {@link #TTL_MS}.
 *
 * The clock is injected so staleness is testable without a world.
 */
final class NearbyHandles<T> {

    /** How long a handle stays valid after its issue cycle (30 s). */
    static final long TTL_MS = 30_000L;

    /** One issue cycle: the nonce the handles carry plus the targets they index, in order. */
    private record Issue<T>(String nonce, long issuedAt, List<T> targets) {}

    /** The latest cycle per player. */
    private final Map<UUID, Issue<T>> latest = new ConcurrentHashMap<>();
    private final LongSupplier clock;
    private final SecureRandom random = new SecureRandom();

    NearbyHandles(LongSupplier clock) {
        this.clock = clock;
    }

    /** Issue one handle per target for {@code requester}, replacing any earlier cycle: that player's
     *  old handles stop resolving the moment the new ones exist. */
    List<String> issue(UUID requester, List<T> targets) {
        // The nonce is masked to 48 bits, so it is at most 12 hex digits, and its hex form never
        // contains a dash.
        String nonce = Long.toHexString(random.nextLong() & 0xFFFF_FFFF_FFFFL);
        // The copy means later changes to the caller's list cannot move what an issued index
        // resolves to.
        List<T> copy = List.copyOf(targets);
        // Put replaces the whole cycle, so a handle from the previous cycle no longer matches the
        // stored nonce.
        latest.put(requester, new Issue<>(nonce, clock.getAsLong(), copy));
        List<String> handles = new ArrayList<>(copy.size());
        for (int i = 0; i < copy.size(); i++) {
            handles.add(nonce + "-" + Integer.toString(i, Character.MAX_RADIX));
        }
        return handles;
    }

    /** Resolve one handle against {@code requester}'s newest cycle; {@link Optional#empty()} for any
     *  complaint at all — wrong shape, no cycle, stale, foreign player's handle, or out of range. */
    Optional<T> resolve(UUID requester, String handle) {
        if (requester == null || handle == null) return Optional.empty();
        Issue<T> issue = latest.get(requester);
        // A cycle stays valid for exactly TTL_MS, inclusive; an expired cycle is not removed here,
        // it only stops resolving.
        if (issue == null || clock.getAsLong() - issue.issuedAt() > TTL_MS) return Optional.empty();
        int dash = handle.lastIndexOf('-');
        // The split is at the last dash and the nonce must match exactly. A leading dash, or no
        // dash at all, is refused.
        if (dash <= 0 || !handle.substring(0, dash).equals(issue.nonce())) return Optional.empty();
        int index;
        try {
            index = Integer.parseInt(handle.substring(dash + 1), Character.MAX_RADIX);
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
        if (index < 0 || index >= issue.targets().size()
                || !Integer.toString(index, Character.MAX_RADIX).equals(handle.substring(dash + 1))) {
            return Optional.empty();
        }
        return Optional.of(issue.targets().get(index));
    }

    /** Drop one player's cycle. */
    void forget(UUID player) {
        latest.remove(player);
    }

    /** Keep only cycles whose player is in {@code online}. */
    void retainOnly(Set<UUID> online) {
        latest.keySet().retainAll(online);
    }

    /** Whether a player currently holds a cycle. */
    boolean holds(UUID player) {
        return latest.containsKey(player);
    }
}
