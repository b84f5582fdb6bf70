/*
 * Places the Plate Press. The codec rebuilds the block from properties, newBlockEntity creates a
 * PlatePressBlockEntity, and machineType returns the press's registered type. Of the metallurgy
 * machines, only this type is listed for fluid capabilities in MetallurgyContent.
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

public class PlatePressBlock extends NeroTechMachineBlock {

    public static final MapCodec<PlatePressBlock> CODEC = BlockCodecs.simple(PlatePressBlock::new);

    public PlatePressBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<PlatePressBlock> codec() {
        return CODEC;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Returns a new entity for each placement; the position and state go straight to its
        // constructor.
        return new PlatePressBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return MetallurgyContent.PLATE_PRESS_BE.get();
    }
}
