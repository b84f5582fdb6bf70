/*
 * Block side of the reaction vat: it gives a constructor-only codec, creates a
 * ReactionVatBlockEntity for each placed block, and names that entity's registered type for the
 * shared machine block.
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

/** Reaction vat: just a block — the by-product mechanic lives on the block entity. */
public class ReactionVatBlock extends NeroTechMachineBlock {
    /**
     * Built from the constructor alone; the block has no fields of its own for the codec to carry.
     */
    public static final MapCodec<ReactionVatBlock> CODEC = BlockCodecs.simple(ReactionVatBlock::new);

    public ReactionVatBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ReactionVatBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Builds the entity directly, and its constructor reads REACTION_VAT_BE, so that type must
        // be registered before any vat is placed.
        return new ReactionVatBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Must match the entity made above, since the base block looks its entity up by this type.
        return ChemistryContent.REACTION_VAT_BE.get();
    }
}
