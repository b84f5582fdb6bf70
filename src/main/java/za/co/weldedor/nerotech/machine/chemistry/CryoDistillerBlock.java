/*
 * Block side of the cryo distiller: it supplies a codec, creates a CryoDistillerBlockEntity for
 * each placed block, and reports that entity's registered type to the shared machine block, which
 * stays generic.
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

/** Cryo distiller: just a block — the cold-speedup mechanic lives on the block entity. */
public class CryoDistillerBlock extends NeroTechMachineBlock {
    /**
     * The codec needs nothing but the constructor, so the block holds no state of its own beyond
     * its properties.
     */
    public static final MapCodec<CryoDistillerBlock> CODEC = BlockCodecs.simple(CryoDistillerBlock::new);

    public CryoDistillerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CryoDistillerBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Creates the entity directly; that entity's constructor reads CRYO_DISTILLER_BE from
        // ChemistryContent, which must be registered by then.
        return new CryoDistillerBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // The base block uses this type to find the entity that belongs to this block, so it must
        // agree with the entity created above.
        return ChemistryContent.CRYO_DISTILLER_BE.get();
    }
}
