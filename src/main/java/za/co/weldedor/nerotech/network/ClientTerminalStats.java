/*
 * Parks analytics terminal payloads in a concurrent map keyed by container id, where each newer
 * payload replaces the one still pending.
 */
package za.co.weldedor.nerotech.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** Holds the latest {@link AnalyticsTerminalPayload} per open container until the menu consumes it. */
public final class ClientTerminalStats {
    private static final Map<Integer, AnalyticsTerminalPayload> PENDING = new ConcurrentHashMap<>();

    private ClientTerminalStats() {
    }

    public static void accept(AnalyticsTerminalPayload payload) {
        PENDING.put(payload.containerId(), payload);
    }

    @Nullable
    public static AnalyticsTerminalPayload poll(int containerId) {
        // Takes and removes the pending payload, so a second poll returns null.
        return PENDING.remove(containerId);
    }

    public static void clear() {
        // Drops every pending payload, including any whose container never polls.
        PENDING.clear();
    }
}
