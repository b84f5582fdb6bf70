/*
 * Declares the induction charger block, joining a codec built from its constructor, an
 * InductionChargerBlockEntity created for each placed block, and the INDUCTION_CHARGER_BE type
 * from UtilityContent that machineType gives the base machine block.
 */
package za.co.weldedor.nerotech.machine.utility;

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

/** Charges the items of players within its cube, and lends energy to blocks that ask. */
public class InductionChargerBlock extends NeroTechMachineBlock {
	/**
	 * One static codec for every instance; properties are all it needs to rebuild the block.
	 */
	public static final MapCodec<InductionChargerBlock> CODEC = BlockCodecs.simple(InductionChargerBlock::new);

	public InductionChargerBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<InductionChargerBlock> codec() {
		return CODEC;
	}

	@Nullable @Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new InductionChargerBlockEntity(pos, state);
	}

	@Override
	protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
		// The holder is read on each call, so the type must be registered before this runs.
		return UtilityContent.INDUCTION_CHARGER_BE.get();
	}
}
