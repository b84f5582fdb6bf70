package za.co.weldedor.nerotech.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

/**
 * Holds each open machine menu's block position until the menu reads it. Like
 * {@link ClientMachineStats}, the position is parked here and consumed by container id.
 */
public final class ClientMenuPos {
    /**
     * Concurrent because positions are written from packet handling and read when the menu opens.
     */
    private static final Map<Integer, BlockPos> PENDING = new ConcurrentHashMap<>();

    private ClientMenuPos() {
    }

    public static void accept(int containerId, BlockPos pos) {
        // Stored as an immutable copy so a mutable position changed later by the caller cannot
        // alter the parked value.
        PENDING.put(containerId, pos.immutable());
    }

    @Nullable
    public static BlockPos poll(int containerId) {
        // Consuming read: a second poll for the same id returns null.
        return PENDING.remove(containerId);
    }

    public static void clear() {
        PENDING.clear();
    }
}
