package za.co.weldedor.nerotech.machine.multiblock;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Everything a controller needs for an adaptive revalidation cadence, as
 * one instance per controller block entity:
 * <ul>
 *   <li><b>cadence</b> — {@link #due} validates every {@link #UNFORMED_INTERVAL}
 *       ticks while hunting a build and every {@link #FORMED_INTERVAL} once
 *       formed, phase-offset by position so many controllers don't all
 *       land on the same tick;</li>
 *   <li><b>invalidation</b> — a shared map of every live controller per
 *       level, and {@link #requestRevalidate} forces the affected
 *       controllers to re-check on their very next due check instead of
 *       waiting out the cadence.</li>
 * </ul>
 * Registry state lives in a {@link WeakHashMap} keyed by Level, so a
 * collected level's entries go with it.
 */
public final class MultiblockController {

    /** Revalidation cadence while the structure is not (yet) formed. */
    public static final int UNFORMED_INTERVAL = 20;

    /**
     * Revalidation cadence once formed (block edits revalidate sooner
     * through {@link #requestRevalidate}).
     */
    public static final int FORMED_INTERVAL = 100;

    /**
     * Entries are keyed by Level and then by position, and every access goes through synchronized
     * (TRACKED).
     */
    private static final Map<Level, Map<BlockPos, MultiblockController>> TRACKED = new WeakHashMap<>();

    private final StructureShape shape;
    private boolean requested;
    @Nullable
    private Direction facing;

    public MultiblockController(StructureShape shape) {
        this.shape = shape;
    }

    public StructureShape shape() {
        return shape;
    }

    /**
     * Cadence check: true when this controller is due for a validation
     * attempt — because its interval elapsed (unformed and formed
     * intervals differ, phase-offset per position) or because a block
     * edit requested a revalidation. Also (re)registers the controller
     * for invalidation tracking and records its facing.
     */
    public boolean due(Level level, BlockPos pos, Direction facing, boolean formed) {
        track(level, pos, facing);
        // A pending request is consumed here, so exactly one extra validation runs per request
        // regardless of cadence.
        if (requested) {
            requested = false;
            return true;
        }
        // The per-position phase spreads controllers across ticks. For example, posHash 7 while
        // unformed fires when gameTime % 20 == 13.
        return onCadence(level.getGameTime(), pos.hashCode(), formed);
    }

    /** The phase-offset cadence rule behind {@link #due}. */
    public static boolean onCadence(long gameTime, int posHash, boolean formed) {
        int cadence = formed ? FORMED_INTERVAL : UNFORMED_INTERVAL;
        // floorMod keeps the phase in 0..cadence-1 even for negative hash codes.
        return (gameTime + Math.floorMod(posHash, cadence)) % cadence == 0;
    }

    /** Run the validator for this controller with the given facing. */
    public Optional<MultiblockValidator.Formed> validate(Level level, BlockPos pos, Direction facing) {
        return MultiblockValidator.validate(level, pos, facing, shape);
    }

    /** Drop this controller from the shared registry. */
    public void release(Level level, BlockPos pos) {
        synchronized (TRACKED) {
            Map<BlockPos, MultiblockController> byPos = TRACKED.get(level);
            // An entry is removed only if it is still this instance, so a newer controller at the
            // same position is not dropped.
            if (byPos != null && byPos.get(pos) == this) {
                byPos.remove(pos);
                if (byPos.isEmpty()) {
                    // The empty per-level map is dropped so the outer map does not keep empty
                    // entries.
                    TRACKED.remove(level);
                }
            }
        }
    }

    private void track(Level level, BlockPos pos, Direction facing) {
        // The facing is updated on every due() call, so covers() uses the most recent facing.
        this.facing = facing;
        synchronized (TRACKED) {
            Map<BlockPos, MultiblockController> byPos = TRACKED.computeIfAbsent(level, l -> new HashMap<>());
            if (byPos.get(pos) != this) {
                // The key is made immutable because a mutable BlockPos key could change after
                // insertion and corrupt the HashMap.
                byPos.put(pos.immutable(), this);
            }
        }
    }

    /**
     * Block-update hook: force an immediate revalidation on every live
     * controller of {@code level} that covers {@code changed}. Server-only.
     */
    public static void requestRevalidate(Level level, BlockPos changed) {
        if (level.isClientSide()) {
            return;
        }
        synchronized (TRACKED) {
            Map<BlockPos, MultiblockController> byPos = TRACKED.get(level);
            if (byPos == null) {
                return;
            }
            for (Map.Entry<BlockPos, MultiblockController> e : byPos.entrySet()) {
                MultiblockController c = e.getValue();
                // A controller that has never ticked has a null facing and so covers nothing,
                // which means it cannot be flagged here.
                if (c.covers(e.getKey(), changed)) {
                    c.requested = true;
                }
            }
        }
    }

    /**
     * True when any tracked controller's frame box contains {@code pos}
     * (a controller's own position never counts for itself).
     */
    public static boolean insideTrackedBox(Level level, BlockPos pos) {
        synchronized (TRACKED) {
            Map<BlockPos, MultiblockController> byPos = TRACKED.get(level);
            if (byPos == null) {
                return false;
            }
            for (Map.Entry<BlockPos, MultiblockController> e : byPos.entrySet()) {
                // A query at a controller's own position skips that controller but can still match
                // another controller's box.
                if (!e.getKey().equals(pos) && e.getValue().covers(e.getKey(), pos)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Conservative coverage: {@code pos} lies in the box of any legal
     * size's frame around the controller. Unknown facing (never ticked
     * yet) covers nothing.
     */
    boolean covers(BlockPos controller, BlockPos pos) {
        Direction f = facing;
        if (f == null) {
            return false;
        }
        // This checks the union of the boxes for all sizes, because the size that will form is not
        // known here.
        for (int size : shape.sizes()) {
            BlockPos min = shape.min(controller, f, size);
            BlockPos max = shape.max(controller, f, size);
            if (pos.getX() >= min.getX() && pos.getX() <= max.getX()
                    && pos.getY() >= min.getY() && pos.getY() <= max.getY()
                    && pos.getZ() >= min.getZ() && pos.getZ() <= max.getZ()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a forced revalidation is pending for this controller. */
    public boolean revalidationRequested() {
        return requested;
    }
}
