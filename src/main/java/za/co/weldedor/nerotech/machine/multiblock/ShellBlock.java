package za.co.weldedor.nerotech.machine.multiblock;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A structure piece of a multiblock: placing or removing one makes every controller whose frame
 * covers it revalidate at once ({@link MultiblockController#requestRevalidate}), so a broken shell
 * unforms its machine on the next tick instead of at the next cadence check.
 */
public abstract class ShellBlock extends Block {
    protected ShellBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Declared abstract again, so each shell piece must supply its own codec.
     */
    @Override
    protected abstract MapCodec<? extends ShellBlock> codec();

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // A change of this block's own state (a brick lighting up) leaves the structure as it was.
        if (!oldState.is(this)) {
            // Placing a shell where another block stood always asks the covering controllers to
            // revalidate.
            MultiblockController.requestRevalidate(level, pos);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // A removal always counts, whatever replaces the shell, because the frame has lost a
        // piece.
        MultiblockController.requestRevalidate(level, pos);
    }
}
