package za.co.weldedor.nerotech.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * <em>Compatibility API:</em> heat-accepting block.
 *
 * <p>Implement this on any block entity that wants to absorb heat.
 *
 * <ul>
 *   <li>{@link #heat()} is the current temperature.
 *   <li>{@link #heatCapacity()} is the peak temperature the block can sustain.
 *   <li>{@link #acceptHeat(int, Direction)} returns the actually-absorbed value.
 *   <li>{@link #releaseHeat(int, Direction)} defaults to releasing nothing.
 *   <li>{@link #connectsHeat(Direction)} returning {@code false} closes that face.
 * </ul>
 */
public interface HeatAcceptor {

    /** Current temperature of the accepting block, in NeroTech heat units. */
    int heat();

    /** Maximum sustainable temperature. */
    int heatCapacity();

    /**
     * Absorb up to {@code amount} units of heat from {@code side}. Returns the
     * actually-absorbed amount.
     */
    int acceptHeat(int amount, Direction side);

    /**
     * Optionally release heat. Default releases nothing and returns {@code 0}.
     */
    default int releaseHeat(int amount, Direction side) {
        // Returning 0 means callers can ask any acceptor to release heat without checking whether
        // it supports it.
        return 0;
    }

    /** True if heat can flow through this face. Default is {@code true}. */
    default boolean connectsHeat(Direction side) {
        // Faces are open by default; an implementor must override this to block heat on a side.
        return true;
    }

    /** Lookup hook for blocks that don't implement {@link HeatAcceptor} directly. */
    interface Provider {
        /**
         * Returning null tells the caller there is no acceptor at that position.
         */
        @Nullable
        HeatAcceptor heatAcceptor(Level level, BlockPos pos, BlockState state);
    }
}
