/*
 * Defines the foundry controller block, which is a thin shell around its tile: the codec rebuilds
 * it from its properties, placing it spawns a BlastFoundryBlockEntity, and the machine base class
 * is told the matching foundry block entity type.
 */
package za.co.weldedor.nerotech.machine.foundry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * The foundry controller block. All casting logic lives in {@link BlastFoundryBlockEntity}.
 */
public class BlastFoundryBlock extends NeroTechMachineBlock {

    /**
     * A single shared codec built from the properties constructor, returned by codec().
     */
    public static final MapCodec<BlastFoundryBlock> CODEC = BlockCodecs.simple(BlastFoundryBlock::new);

    public BlastFoundryBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<BlastFoundryBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placement gets a fresh tile, and that tile's constructor registers itself under the
        // same type that machineType() reports.
        return new BlastFoundryBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // This is the same registered type the tile's constructor passes to its superclass, so the
        // block and its tile agree.
        return FoundryContent.BLAST_FOUNDRY_BE.get();
    }
}
