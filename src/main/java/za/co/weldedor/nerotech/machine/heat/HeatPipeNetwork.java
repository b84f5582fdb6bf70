package za.co.weldedor.nerotech.machine.heat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.heat.ThermalEnvironment;

/**
 * Drives heat pipes through scheduled block ticks. All run state lives in a
 * per-level {@link HeatRunIndex}.
 *
 * <p>Topology is read from live, loaded chunk data only, with a cap on run
 * size.</p>
 */
public final class HeatPipeNetwork {

    /** Cap on the endpoints one run connects to. */
    public static final int MAX_ENDPOINTS = 32;

    /**
     * Weak keys let an unloaded level and its run index be collected; access is synchronized
     * because the map is static and shared.
     */
    private static final Map<Level, HeatRunIndex> INDEX = new WeakHashMap<>();

    private HeatPipeNetwork() {}

    static HeatRunIndex index(Level level) {
        synchronized (INDEX) {
            return INDEX.computeIfAbsent(level, k -> new HeatRunIndex());
        }
    }

    /**
     * A pipe's surroundings changed (placed, broken, or a neighbour changed).
     *
     * <p>No graph walk: the whole run containing the pipe is dissolved and its
     * heat banked as pending per pipe. Rebuilding happens lazily on the next
     * tick.</p>
     */
    public static void invalidate(ServerLevel level, BlockPos pos, Block block) {
        index(level).invalidate(pos.asLong(), level.getGameTime());
        schedule(level, pos, block, 1);
    }

    static void schedule(ServerLevel level, BlockPos pos, Block block, int delay) {
        // Skipping when a tick is pending keeps the earliest existing schedule instead of stacking
        // duplicates.
        if (!level.getBlockTicks().hasScheduledTick(pos, block)) {
            level.scheduleTick(pos, block, Math.max(1, delay));
        }
    }

    /** Make sure the pipe's run anchor has a tick scheduled, or dissolve a run whose anchor is gone. */
    public static void heal(ServerLevel level, BlockPos pos, Block block) {
        final HeatRunIndex.Run run = index(level).runAt(pos.asLong());
        // An unknown pipe checks itself; a known one checks its run's anchor, since only the
        // anchor ticks the exchange.
        BlockPos target = run == null ? pos : BlockPos.of(run.anchor());
        // An anchor that is unloaded or no longer a pipe cannot host the run, so the run is banked
        // as pending heat and this pipe rebuilds next tick.
        if (!level.isLoaded(target) || !level.getBlockState(target).is(block)) {
            if (run != null) {
                index(level).dissolve(run, level.getGameTime());
                schedule(level, pos, block, 1);
            }
            return;
        }
        schedule(level, target, block, HeatSettings.heatPipeExchangeIntervalTicks());
    }

    /** Resolve or build the run, then, at the anchor only, run its exchange. */
    public static void tick(ServerLevel level, BlockPos pos, Block block) {
        final long now = level.getGameTime();
        final long key = pos.asLong();
        final HeatRunIndex index = index(level);
        final int capacity = NeroTechConfig.heatCapacity();

        HeatRunIndex.Run run = index.runAt(key);
        // Only the anchor ages a run out; other members would otherwise dissolve it repeatedly.
        if (run != null && run.anchor() == key && HeatRunIndex.stale(run, now)) {
            index.dissolve(run, now);
            run = null;
        }
        if (run == null) {
            // Returns null when this position is no longer a pipe, leaving nothing scheduled here.
            run = index.resolve(key, topology(level, block),
                    HeatSettings.heatPipeMaxRun(), capacity, now);
            if (run == null) {
                return;
            }
            // Fresh build: exchange right away and force the level to be shown.
            run.endpoints(findEndpoints(level, run, block));
            // -1 never matches a real level, so the first exchange always pushes states.
            run.shownLevel(-1);
            run.nextExchange(now);
        }
        // Non-anchor pipes stop here with no reschedule; they tick again only when invalidated or
        // healed.
        if (run.anchor() != key) {
            return;
        }

        // Guards against a zero or negative configured interval.
        final int interval = Math.max(1, HeatSettings.heatPipeExchangeIntervalTicks());
        if (now >= run.nextExchange()) {
            // The next due time is set before the exchange so a failed pass does not rerun in the
            // same tick.
            run.nextExchange(now + interval);
            if (!exchange(level, run, capacity)) {
                // An endpoint vanished; rebuild the run.
                index.dissolve(run, now);
                schedule(level, pos, block, 1);
                return;
            }
            showLevel(level, run, block, capacity);
        }
        schedule(level, pos, block, interval);
    }

    /** One exchange between the run and its endpoints, then loss to the surroundings.
     *  Returns {@code false} if an endpoint is no longer loaded or no longer an endpoint. */
    private static boolean exchange(ServerLevel level, HeatRunIndex.Run run, int capacity) {
        final long[] endpoints = run.endpoints();
        final List<HeatRunMath.Node> nodes = new ArrayList<>(endpoints.length / 2);
        // Endpoints are stored as flat (position, side ordinal) pairs; a trailing odd entry is
        // ignored.
        for (int i = 0; i + 1 < endpoints.length; i += 2) {
            final BlockPos at = BlockPos.of(endpoints[i]);
            if (!level.isLoaded(at)) {
                return false;
            }
            final HeatRunMath.Node node = HeatNodes.node(
                    level, at, Direction.values()[(int) endpoints[i + 1]]);
            if (node == null) {
                return false;
            }
            nodes.add(node);
        }

        // Ambient is sampled at the anchor and applied to the whole run.
        final int ambient = ThermalEnvironment.ambientAt(level, BlockPos.of(run.anchor()));
        final HeatRunMath.Result result = HeatRunMath.exchange(
                run.heat(), run.size(), nodes,
                HeatSettings.heatPipeConductivityPermille(), capacity,
                ambient, HeatSettings.heatPipeLossPermille());
        run.heat(result.runHeat());
        return true;
    }

    /** Push the run's shared heat level into every loaded pipe state it owns,
     *  only when the derived level changed. */
    private static void showLevel(ServerLevel level, HeatRunIndex.Run run, Block block, int capacity) {
        final int shown = HeatRunMath.level(
                HeatRunMath.temperature(run.heat(), run.size()), capacity);
        if (shown == run.shownLevel()) {
            return;
        }
        run.shownLevel(shown);
        for (long p : run.pipes()) {
            final BlockPos at = BlockPos.of(p);
            if (!level.isLoaded(at)) {
                continue;
            }
            final BlockState state = level.getBlockState(at);
            if (state.is(block) && state.getValue(HeatPipeBlock.HEAT) != shown) {
                // Clients see the new level without neighbour updates, so this does not itself
                // invalidate runs.
                level.setBlock(at, state.setValue(HeatPipeBlock.HEAT, shown),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    /** Every (position, side) of a heat endpoint directly touching this run. */
    private static long[] findEndpoints(ServerLevel level, HeatRunIndex.Run run, Block block) {
        final List<Long> found = new ArrayList<>();
        final Set<Long> seen = new HashSet<>();
        pipes:
        for (long p : run.pipes()) {
            final BlockPos pipe = BlockPos.of(p);
            for (Direction dir : Direction.values()) {
                final BlockPos at = pipe.relative(dir);
                // Unloaded neighbours are skipped, not loaded.
                if (!level.isLoaded(at) || level.getBlockState(at).is(block)
                        || seen.contains(at.asLong())) {
                    continue;
                }
                // Ask each touching block with the side it touches us on; a position is seen once
                // it is an endpoint, so a side-specific block is still asked on its other faces.
                if (HeatNodes.isEndpoint(level, at, dir.getOpposite())) {
                    seen.add(at.asLong());
                    found.add(at.asLong());
                    found.add((long) dir.getOpposite().ordinal());
                    // Two longs per endpoint, so the cap stops at MAX_ENDPOINTS pairs across the
                    // whole run.
                    if (found.size() >= MAX_ENDPOINTS * 2) {
                        break pipes;
                    }
                }
            }
        }
        final long[] out = new long[found.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = found.get(i);
        }
        return out;
    }

    /** Reads live block states; unloaded positions never count as pipes. */
    private static HeatRunIndex.Topology topology(ServerLevel level, Block block) {
        return new HeatRunIndex.Topology() {
            @Override
            public boolean isPipe(long pos) {
                final BlockPos at = BlockPos.of(pos);
                return level.isLoaded(at) && level.getBlockState(at).is(block);
            }

            @Override
            public int level(long pos) {
                final BlockState state = level.getBlockState(BlockPos.of(pos));
                // A non-pipe reads as level 0, which seeds no heat.
                return state.is(block) ? state.getValue(HeatPipeBlock.HEAT) : 0;
            }

            @Override
            public long offset(long pos, int dir) {
                // dir must be a Direction ordinal, 0..5.
                return BlockPos.offset(pos, Direction.values()[dir]);
            }
        };
    }
}
