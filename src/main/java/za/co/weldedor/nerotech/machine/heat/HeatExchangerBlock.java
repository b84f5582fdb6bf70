/*
 * Declares the heat exchanger block and keeps its entity's port lookup current: besides the codec,
 * entity factory and HEAT_EXCHANGER_BE type from HeatContent, it answers each neighbour update by
 * telling the exchanger entity at its position to drop its ports.
 */
package za.co.weldedor.nerotech.machine.heat;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/** Moves heat between a process tank's medium and the machine on its other face. */
public class HeatExchangerBlock extends NeroTechMachineBlock {
    public static final MapCodec<HeatExchangerBlock> CODEC = BlockCodecs.simple(HeatExchangerBlock::new);

    public HeatExchangerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<HeatExchangerBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HeatExchangerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return HeatContent.HEAT_EXCHANGER_BE.get();
    }

    /** A neighbouring tank or machine may have come or gone: look for the ports again. */
    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, boolean movedByPiston) {
        // Base handling runs first, so whatever the machine block does on a neighbour change still
        // happens.
        super.neighborChanged(state, level, pos, neighbor, movedByPiston);
        // Runs on client and server alike; when no exchanger entity is found here, for example a
        // different entity, nothing is invalidated.
        if (level.getBlockEntity(pos) instanceof HeatExchangerBlockEntity exchanger) {
            // Only marks the ports stale; the search itself is left to the entity.
            exchanger.invalidatePorts();
        }
    }
}
