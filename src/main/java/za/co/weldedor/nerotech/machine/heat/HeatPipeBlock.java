package za.co.weldedor.nerotech.machine.heat;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * A heat pipe. Pipes that touch form a run ({@link HeatPipeNetwork}) that carries heat between the
 * endpoints it touches; {@link #HEAT} shows the run's heat level, 0 (cold) to 3. The run is driven
 * by scheduled block ticks, and is dissolved and rebuilt when a pipe is placed, removed or sees a
 * neighbour change.
 */
public class HeatPipeBlock extends Block {
    public static final MapCodec<HeatPipeBlock> CODEC = BlockCodecs.simple(HeatPipeBlock::new);
    /**
     * The top level comes from HeatRunMath; setting a value outside 0..MAX_LEVEL on the state
     * throws.
     */
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, HeatRunMath.MAX_LEVEL);

    public HeatPipeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A new pipe starts cold until its run sets the level.
        registerDefaultState(stateDefinition.any().setValue(HEAT, 0));
    }

    @Override
    protected MapCodec<HeatPipeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HEAT);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Runs are built only on the server; a placement on the client changes nothing here.
        if (level instanceof ServerLevel serverLevel) {
            // Only its own HEAT changed: the run stands as it is and just keeps its anchor ticking.
            if (oldState.is(this)) {
                HeatPipeNetwork.heal(serverLevel, pos, this);
            } else {
                // A pipe that was not here before may join or bridge runs, so the touching run is
                // dissolved and rebuilt.
                HeatPipeNetwork.invalidate(serverLevel, pos, this);
            }
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // A removal can split a run in two, so the run the pipe belonged to is dissolved and
        // rebuilt.
        HeatPipeNetwork.invalidate(level, pos, this);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, boolean movedByPiston) {
        if (level instanceof ServerLevel serverLevel) {
            // An endpoint or pipe next to this one may have come or gone; changes seen on the
            // client are ignored.
            HeatPipeNetwork.invalidate(serverLevel, pos, this);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A run does its work only from scheduled ticks; every tick this pipe gets is handed to
        // the network.
        HeatPipeNetwork.tick(level, pos, this);
    }
}
