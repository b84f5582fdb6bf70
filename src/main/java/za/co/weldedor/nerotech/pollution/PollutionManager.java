package za.co.weldedor.nerotech.pollution;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Pollution machines emit, summed per region of 8 by 8 chunks in each dimension into the world's
 * {@link PollutionState}, and the band a region's total falls in.
 */
public final class PollutionManager {
    /** Region edge, as a block shift: 128 blocks. */
    private static final int REGION_SHIFT = 7;
    /** Totals from which a region reads hazy, then severe. */
    public static final int HAZY_FROM = 1000;
    public static final int SEVERE_FROM = 5000;

    private PollutionManager() {
    }

    /** The dimension id, e.g. {@code minecraft:overworld}. */
    public static String dimensionId(Level level) {
        return level.dimension().identifier().toString();
    }

    /**
     * Adds {@code units} to the region around {@code pos}; {@code attributor} is who caused it, if
     * known. A player who opted out of attribution is not credited.
     */
    public static void record(ServerLevel level, BlockPos pos, int units, @Nullable UUID attributor) {
        // Zero or negative amounts are dropped, so recording never lowers a total and never marks
        // the data dirty.
        if (units <= 0) {
            return;
        }
        MinecraftServer server = level.getServer();
        // An opted-out player's pollution still counts toward the region total. Only the credit to
        // that player is withheld.
        boolean credited = attributor != null && !PollutionAttributionPrefs.get(server).isOptedOut(attributor);
        PollutionState.get(server).record(key(level, pos), units, credited ? attributor : null);
    }

    /** The region's total, capped at {@link Integer#MAX_VALUE}. */
    public static int regionPollution(ServerLevel level, BlockPos pos) {
        // Totals are kept as longs. Clamping keeps a very large total in the severe band instead
        // of wrapping to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, PollutionState.get(level.getServer()).regionTotal(key(level, pos)));
    }

    /** {@code clean}, {@code hazy} or {@code severe}. */
    public static String band(int pollution) {
        // Both bounds are inclusive: 999 is clean, 1000 is hazy and 5000 is severe.
        return pollution >= SEVERE_FROM ? "severe" : pollution >= HAZY_FROM ? "hazy" : "clean";
    }

    private static String key(Level level, BlockPos pos) {
        // The arithmetic shift floors, so negative coordinates fall into the region below. For
        // example, x -1 gives -1, x 127 gives 0 and x 128 gives 1. A key looks like
        // minecraft:overworld@-1,0.
        return dimensionId(level) + "@" + (pos.getX() >> REGION_SHIFT) + "," + (pos.getZ() >> REGION_SHIFT);
    }
}
