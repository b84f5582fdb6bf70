package za.co.weldedor.nerotech.machine.fusion;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Server-side fusion events; currently the gas ignition announcement.
 */
public final class FusionEvents {

    private FusionEvents() {}

    // ---- Gas Ignition ------------------------------------------------------------------------
    // Firing is skipped entirely while no listener is registered.
    /** Ignition announcement: the reactor that lit and the optional operator. */
    public record GasIgnition(ServerLevel level, BlockPos reactor, Optional<UUID> operator) {}

    /**
     * Copy-on-write lets listeners register while an event is being fired without a
     * concurrent-modification failure.
     */
    private static final List<Consumer<GasIgnition>> GAS_IGNITION = new CopyOnWriteArrayList<>();

    public static void onGasIgnition(Consumer<GasIgnition> listener) {
        GAS_IGNITION.add(listener);
    }

    public static void fireGasIgnition(ServerLevel level, BlockPos reactor, Optional<UUID> operator) {
        // Returns before allocating the event when nobody listens.
        if (GAS_IGNITION.isEmpty()) return;
        // The position is made immutable so listeners can hold it after a mutable position
        // changes.
        var event = new GasIgnition(level, reactor.immutable(), operator);
        for (Consumer<GasIgnition> listener : GAS_IGNITION) {
            try {
                listener.accept(event);
            } catch (RuntimeException ignored) {
                // One listener's failure must not stop the others.
            }
        }
    }
}
