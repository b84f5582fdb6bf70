/*
 * Defines the foundry heat port, a ShellBlock that also implements EntityBlock so each placed port
 * carries its own FoundryHeatPortBlockEntity heat buffer.
 */
package za.co.weldedor.nerotech.machine.foundry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.multiblock.ShellBlock;

/**
 * A heat intake port for the Blast Foundry — a shell piece carrying a
 * {@link FoundryHeatPortBlockEntity} heat buffer.
 */
public class FoundryHeatPortBlock extends ShellBlock implements EntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, because the block has no other
     * fields.
     */
    public static final MapCodec<FoundryHeatPortBlock> CODEC = BlockCodecs.simple(FoundryHeatPortBlock::new);

    public FoundryHeatPortBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FoundryHeatPortBlock> codec() {
        return CODEC;
    }

    /**
     * Returns a new block entity every time, never null, whatever the position or state.
     */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FoundryHeatPortBlockEntity(pos, state);
    }
}
