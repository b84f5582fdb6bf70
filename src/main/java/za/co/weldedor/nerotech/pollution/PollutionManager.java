package za.co.weldedor.nerotech.pollution;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Pollution machines emit, summed per region of 8 by 8 chunks in each dimension, and the
 * band a region's total falls in.
 */
public final class PollutionManager {
    /** Region edge, as a block shift: 128 blocks. */
    private static final int REGION_SHIFT = 7;
    /** Totals from which a region reads hazy, then severe. */
    public static final int HAZY_FROM = 1000;
    public static final int SEVERE_FROM = 5000;

    private static final Map<MinecraftServer, Map<String, Long>> TOTALS = new WeakHashMap<>();

    private PollutionManager() {
    }

    /** The dimension id, e.g. {@code minecraft:overworld}. */
    public static String dimensionId(Level level) {
        return level.dimension().identifier().toString();
    }

    /** Adds {@code units} to the region around {@code pos}; {@code attributor} is who caused it, if known. */
    public static void record(ServerLevel level, BlockPos pos, int units, @Nullable UUID attributor) {
        if (units <= 0) {
            return;
        }
        synchronized (TOTALS) {
            TOTALS.computeIfAbsent(level.getServer(), s -> new ConcurrentHashMap<>()).merge(key(level, pos), (long) units, Long::sum);
        }
    }

    /** The region's total, capped at {@link Integer#MAX_VALUE}. */
    public static int regionPollution(ServerLevel level, BlockPos pos) {
        synchronized (TOTALS) {
            long total = TOTALS.getOrDefault(level.getServer(), Map.of()).getOrDefault(key(level, pos), 0L);
            return (int) Math.min(Integer.MAX_VALUE, total);
        }
    }

    /** {@code clean}, {@code hazy} or {@code severe}. */
    public static String band(int pollution) {
        return pollution >= SEVERE_FROM ? "severe" : pollution >= HAZY_FROM ? "hazy" : "clean";
    }

    private static String key(Level level, BlockPos pos) {
        return dimensionId(level) + "@" + (pos.getX() >> REGION_SHIFT) + "," + (pos.getZ() >> REGION_SHIFT);
    }
}
