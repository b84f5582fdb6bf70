/*
 * Makes the Centrifuge a machine block. When the game places it, newBlockEntity creates a
 * CentrifugeBlockEntity, which holds the processing and gravity-cascade logic. This block supplies
 * only the codec and the registered block-entity type.
 */
package za.co.weldedor.nerotech.machine.chemistry;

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

/** Separates its inputs into up to four item products (and a gas) per centrifuging recipe. */
public class CentrifugeBlock extends NeroTechMachineBlock {
    /**
     * Rebuilds the block from its properties alone; no other state is encoded.
     */
    public static final MapCodec<CentrifugeBlock> CODEC = BlockCodecs.simple(CentrifugeBlock::new);

    public CentrifugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CentrifugeBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CentrifugeBlockEntity(pos, state);
    }

    /**
     * Must match the type CentrifugeBlockEntity passes to its own constructor; both are read from
     * ChemistryContent.
     */
    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        return ChemistryContent.CENTRIFUGE_BE.get();
    }
}
