package za.co.weldedor.nerotech.machine.multiblock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Walks a structure's build envelope against an abstract {@link Probe}.
 * Per candidate size it verifies every surface cell is shell or port and
 * every inner cell is interior, collecting ports on the way; the first
 * size, in the shape's order, that fits wins.
 */
public final class MultiblockValidator {

    private MultiblockValidator() {
    }

    /**
     * A validated build.
     *
     * @param size   frame size
     * @param centre frame centre
     * @param ports  port positions on the frame surface, in scan order
     */
    public record Formed(int size, BlockPos centre, List<BlockPos> ports) {

        public Formed {
            // Positions are fixed here so that mutable positions from the scan cannot change after
            // the build is recorded.
            centre = centre.immutable();
            // The port list is copied into an immutable list, so later changes to the caller's
            // list have no effect.
            ports = List.copyOf(ports);
        }
    }

    /** The validator's world access. */
    public interface Probe {

        /** True when the whole {@code min..max} box may be read. */
        boolean loaded(BlockPos min, BlockPos max);

        boolean shell(BlockPos pos);

        boolean interior(BlockPos pos);

        boolean port(BlockPos pos);
    }

    /**
     * Validate the structure around {@code controller} for the given
     * {@code facing}, trying the shape's sizes in order.
     */
    public static Optional<Formed> validate(Level level, BlockPos controller, Direction facing, StructureShape shape) {
        return validate(levelProbe(level, shape), controller, facing, shape);
    }

    /**
     * Core of {@link #validate(Level, BlockPos, Direction, StructureShape)}
     * against any probe.
     */
    public static Optional<Formed> validate(Probe probe, BlockPos controller, Direction facing, StructureShape shape) {
        for (int size : shape.sizes()) {
            Formed formed = check(probe, controller, facing, shape, size);
            if (formed != null) {
                return Optional.of(formed);
            }
        }
        return Optional.empty();
    }

    /**
     * One size: the frame must match the shape exactly; a miss or an
     * unloaded envelope fails this size only.
     */
    @Nullable
    private static Formed check(Probe probe, BlockPos controller, Direction facing, StructureShape shape, int size) {
        BlockPos min = shape.min(controller, facing, size);
        BlockPos max = shape.max(controller, facing, size);
        // An unloaded envelope fails this size only; a smaller size in a loaded area may still
        // form.
        if (!probe.loaded(min, max)) {
            return null;
        }
        List<BlockPos> ports = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            // The controller sits inside the box but is never tested as shell, port or interior.
            if (pos.equals(controller)) {
                continue;
            }
            if (shape.isSurface(pos, min, max)) {
                // Port is checked before shell, so a block accepted as both is recorded as a port.
                if (probe.port(pos)) {
                    // Ports are stored as immutable copies because betweenClosed reuses one
                    // mutable position.
                    ports.add(pos.immutable());
                } else if (!probe.shell(pos)) {
                    return null;
                }
            } else if (!probe.interior(pos)) {
                return null;
            }
        }
        return new Formed(size, shape.centre(controller, facing, size), ports);
    }

    /** The live-world probe: block states read from the level. */
    public static Probe levelProbe(Level level, StructureShape shape) {
        return new Probe() {
            @Override
            public boolean loaded(BlockPos min, BlockPos max) {
                // The check covers the whole min..max box, so reads inside it do not land in
                // unloaded chunks.
                return level.hasChunksAt(min, max);
            }

            @Override
            public boolean shell(BlockPos pos) {
                return shape.isShell(state(pos));
            }

            @Override
            public boolean interior(BlockPos pos) {
                return shape.isInterior(state(pos));
            }

            @Override
            public boolean port(BlockPos pos) {
                return shape.isPort(state(pos));
            }

            private BlockState state(BlockPos pos) {
                return level.getBlockState(pos);
            }
        };
    }
}
