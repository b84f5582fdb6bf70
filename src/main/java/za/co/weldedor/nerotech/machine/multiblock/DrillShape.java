package za.co.weldedor.nerotech.machine.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The drill's derrick frame: a column hung BELOW the controller,
 * {@link #HEIGHT} layers tall starting directly under it (the
 * controller's own block is not part of the frame).
 */
public final class DrillShape implements StructureShape {

    /**
     * This is a stateless singleton, and the private constructor stops further instances from
     * being made.
     */
    public static final DrillShape INSTANCE = new DrillShape();

    /** Layers the frame hangs under the derrick. */
    public static final int HEIGHT = 3;

    /** Single size: the layer count. */
    private static final int[] SIZES = {HEIGHT};

    private DrillShape() {
    }

    @Override
    public int[] sizes() {
        // This returns a copy so that callers cannot reorder or alter the shared size list.
        return SIZES.clone();
    }

    @Override
    public boolean isShell(BlockState state) {
        return state.is(MultiblockTags.DRILL_DERRICK);
    }

    @Override
    public boolean isInterior(BlockState state) {
        return false;
    }

    @Override
    public BlockPos centre(BlockPos controller, Direction facing, int size) {
        // For HEIGHT 3 this gives controller.below(2), the middle frame layer.
        return controller.below((size + 1) / 2);
    }

    @Override
    public BlockPos min(BlockPos controller, Direction facing, int size) {
        // min is the bottom layer and max is the top one, so the box spans only the controller's
        // column, whatever the facing.
        return controller.below(size);
    }

    @Override
    public BlockPos max(BlockPos controller, Direction facing, int size) {
        return controller.below(); // layer 1: directly under the derrick
    }

    @Override
    public boolean isSurface(BlockPos pos, BlockPos min, BlockPos max) {
        // Because no cell counts as interior, isInterior is never consulted for this shape.
        return true; // every frame layer is built from derrick blocks
    }
}
