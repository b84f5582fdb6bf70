package za.co.weldedor.nerotech.machine.heat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Deprecated alias of {@link za.co.weldedor.nerotech.api.HeatAcceptor}, kept in this package.
 */
@Deprecated
public interface HeatAcceptor extends za.co.weldedor.nerotech.api.HeatAcceptor {
    /** Provides the {@link HeatAcceptor} for a position, or {@code null} if none. */
    @Deprecated
    interface Provider extends za.co.weldedor.nerotech.api.HeatAcceptor.Provider {
        @Override
        @Nullable HeatAcceptor heatAcceptor(Level level, BlockPos pos, BlockState state);
    }
}
