/*
 * Declares the annunciator panel block: plain use steps the panel entity to its next channel,
 * sneak-use falls through to the base machine block, and the comparator reads the panel entity's
 * signal. The codec, entity factory and ANNUNCIATOR_PANEL_BE type from UtilityContent wire it to
 * AnnunciatorPanelBlockEntity.
 */
package za.co.weldedor.nerotech.machine.utility;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;

/**
 * Shows the alarms of the machines around it. Use moves it to the next channel; its comparator
 * output is the level of the alarm on that channel. Sneak-use opens its panel.
 */
public class AnnunciatorPanelBlock extends NeroTechMachineBlock {
	public static final MapCodec<AnnunciatorPanelBlock> CODEC = BlockCodecs.simple(AnnunciatorPanelBlock::new);

	public AnnunciatorPanelBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<AnnunciatorPanelBlock> codec() {
		return CODEC;
	}

	@Nullable @Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new AnnunciatorPanelBlockEntity(pos, state);
	}

	@Override
	protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
		return UtilityContent.ANNUNCIATOR_PANEL_BE.get();
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Sneaking hands the click to the base machine block before any channel change.
		if (player.isSecondaryUseActive()) {
			return super.useWithoutItem(state, level, pos, player, hit);
		}
		// The channel moves only on the server, so one click cycles once; the client still gets
		// SUCCESS and plays the arm swing.
		if (!level.isClientSide() && level.getBlockEntity(pos) instanceof AnnunciatorPanelBlockEntity panel) {
			panel.cycleChannel();
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public boolean hasAnalogOutputSignal(BlockState state) {
		// Always true, so comparators poll getAnalogOutputSignal for this block.
		return true;
	}

	@Override
	public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		// Gives 0 when no panel entity sits here, so a comparator reads nothing rather than
		// failing.
		return level.getBlockEntity(pos) instanceof AnnunciatorPanelBlockEntity panel ? panel.comparatorSignal() : 0;
	}
}
