/*
 * Places the Plasma Crucible. Its codec rebuilds the block from properties, each placement gets a
 * new PlasmaCrucibleBlockEntity, and machineType gives the machine base the crucible's registered
 * entity type. The heat and firing behaviour lives in that entity, not in the block.
 */
package za.co.weldedor.nerotech.machine.metallurgy;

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

public class PlasmaCrucibleBlock extends NeroTechMachineBlock {

    public static final MapCodec<PlasmaCrucibleBlock> CODEC = BlockCodecs.simple(PlasmaCrucibleBlock::new);

    public PlasmaCrucibleBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<PlasmaCrucibleBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlasmaCrucibleBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Resolved through MetallurgyContent at each call, from the same entry whose factory
        // builds PlasmaCrucibleBlockEntity.
        return MetallurgyContent.PLASMA_CRUCIBLE_BE.get();
    }
}
