package za.co.weldedor.nerotech.api;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.pollution.PollutionManager;

/**
 * <em>Compatibility API:</em> write access to NeroTech's pollution tracking.
 *
 * <p>Two record variants:
 *
 * <ul>
 *   <li>{@link #record(ServerLevel, BlockPos, int)} — anonymous, attributed to nobody.
 *   <li>{@link #record(ServerLevel, BlockPos, int, UUID)} — credited to a player by
 *       UUID, or anonymous when the UUID is {@code null}.
 * </ul>
 *
 * <p>Example:
 *
 * <pre>{@code
 * // anonymous
 * Pollution.record(level, pos, 5);
 *
 * // attributed to a player
 * Pollution.record(level, pos, 5, player.getUUID());
 * }</pre>
 */
public final class Pollution {

    private Pollution() {}

    /** Anonymous record — attributed to nobody. */
    public static void record(ServerLevel level, BlockPos pos, int units) {
        // Passing null as the attributor is what makes this record anonymous.
        PollutionManager.record(level, pos, units, null);
    }

    /**
     * Records pollution credited to {@code attributor}, or anonymously when it is {@code null}.
     */
    public static void record(ServerLevel level, BlockPos pos, int units,
                              @Nullable UUID attributor) {
        // A null attributor is passed through unchanged, giving the same result as the
        // three-argument overload.
        PollutionManager.record(level, pos, units, attributor);
    }

    /**
     * Returns the recorded pollution of the region containing {@code pos}.
     */
    public static int regionPollution(ServerLevel level, BlockPos pos) {
        // The value is per region, so different positions in one region return the same total.
        return PollutionManager.regionPollution(level, pos);
    }
}
