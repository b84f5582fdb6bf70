package za.co.weldedor.nerotech.machine.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The frame geometry a multiblock is built to. A controller plus this
 * shape answer four questions: which blocks count as shell
 * ({@link #isShell}) and interior ({@link #isInterior}) and port
 * ({@link #isPort}), and where the frame sits in the world
 * ({@link #centre} / {@link #min} / {@link #max} from the controller's
 * position and facing).
 *
 * <p>By default frames are cubes whose centre lies {@code (size - 1) / 2}
 * blocks behind the controller, so the controller sits in the middle of
 * one face. Sizes are tried in the order {@link #sizes} gives them; the
 * validator takes the first size that validates.
 */
public interface StructureShape {

    /** Edge lengths to try, in order. */
    int[] sizes();

    /** Whether the state may form the frame's shell. */
    boolean isShell(BlockState state);

    /** Whether the state may fill the frame's interior. */
    boolean isInterior(BlockState state);

    /** Surface I/O anchor, accepted on the surface in place of shell. */
    default boolean isPort(BlockState state) {
        // By default no ports are accepted, so shapes without I/O blocks need no override.
        return false;
    }

    /**
     * Centre of the frame. Default for horizontal frames: the controller
     * sits on the frame's front face and the frame extends
     * {@code size - 1} layers deeper along {@code facing.getOpposite()}.
     */
    default BlockPos centre(BlockPos controller, Direction facing, int size) {
        // For size 5 and facing north the centre is 2 blocks south, so the controller sits in the
        // middle of the north face.
        return controller.relative(facing.getOpposite(), (size - 1) / 2);
    }

    /** Inclusive minimum build corner (scan/bounds box). */
    default BlockPos min(BlockPos controller, Direction facing, int size) {
        // With an even size, integer division makes the box size-1 wide; size 4 gives half 1 and a
        // 3-wide box.
        int half = (size - 1) / 2;
        return centre(controller, facing, size).offset(-half, -half, -half);
    }

    /** Inclusive maximum build corner. */
    default BlockPos max(BlockPos controller, Direction facing, int size) {
        int half = (size - 1) / 2;
        return centre(controller, facing, size).offset(half, half, half);
    }

    /**
     * True when {@code pos} lies on one of the box's boundary planes;
     * false for interior positions. Shapes may override.
     */
    default boolean isSurface(BlockPos pos, BlockPos min, BlockPos max) {
        // Any coordinate on a min or max plane counts as surface, including edges and corners.
        return pos.getX() == min.getX() || pos.getX() == max.getX()
                || pos.getY() == min.getY() || pos.getY() == max.getY()
                || pos.getZ() == min.getZ() || pos.getZ() == max.getZ();
    }
}
