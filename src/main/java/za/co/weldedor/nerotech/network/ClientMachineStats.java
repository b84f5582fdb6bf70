/*
 * Parks machine stats payloads in a concurrent map keyed by container id until a menu takes them;
 * a later payload for the same id overwrites the earlier one.
 */
package za.co.weldedor.nerotech.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** Holds the latest {@link MachineStatsPayload} per open container until the menu consumes it. */
public final class ClientMachineStats {
    private static final Map<Integer, MachineStatsPayload> PENDING = new ConcurrentHashMap<>();

    private ClientMachineStats() {
    }

    public static void accept(MachineStatsPayload payload) {
        PENDING.put(payload.containerId(), payload);
    }

    @Nullable
    public static MachineStatsPayload poll(int containerId) {
        // Removing on read hands each payload out once; null means nothing is pending for that
        // container.
        return PENDING.remove(containerId);
    }

    public static void clear() {
        PENDING.clear();
    }
}
