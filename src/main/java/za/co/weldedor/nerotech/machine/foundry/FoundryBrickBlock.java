/*
 * Defines the foundry brick, a ShellBlock that adds a boolean LIT blockstate and turns it into a
 * light level: 7 when lit, 0 otherwise. FoundryContent passes lightLevel to the block properties,
 * so the engine reads it for every brick state.
 */
package za.co.weldedor.nerotech.machine.foundry;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.multiblock.ShellBlock;

/**
 * Foundry brick — a {@link ShellBlock} with a {@link #LIT} blockstate that makes the brick glow.
 */
public class FoundryBrickBlock extends ShellBlock {
    /**
     * Reuses the vanilla LIT property, so a state with LIT set reads the same as on other lit
     * blocks.
     */
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public static final MapCodec<FoundryBrickBlock> CODEC = BlockCodecs.simple(FoundryBrickBlock::new);

    public FoundryBrickBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New bricks are placed unlit. The LIT property must already have been added in
        // createBlockStateDefinition for this setValue to succeed.
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected MapCodec<FoundryBrickBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Calling super first keeps any properties ShellBlock defines, and LIT is added alongside
        // them.
        super.createBlockStateDefinition(builder);
        builder.add(LIT);
    }

    /** Glow level by state — wired as the block {@code lightLevel} in {@link FoundryContent}. */
    public static int lightLevel(BlockState state) {
        // The hasProperty check makes a state without LIT give 0, where getValue alone would
        // throw.
        return state.hasProperty(LIT) && state.getValue(LIT) ? 7 : 0;
    }
}
