/*
 * Laser etcher machine block, which places a LaserEtcherBlockEntity when set in the world and
 * reports the laser etcher entity type from ComponentsContent as its machine type; the codec
 * builds the block from its properties alone, with no further state.
 */
package za.co.weldedor.nerotech.machine.components;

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

/** Laser etcher machine block. */
public class LaserEtcherBlock extends NeroTechMachineBlock {

	public static final MapCodec<LaserEtcherBlock> CODEC = BlockCodecs.simple(LaserEtcherBlock::new);

	public LaserEtcherBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<LaserEtcherBlock> codec() {
		return CODEC;
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// A fresh entity for each placed block; its type must agree with machineType() below,
		// since both name the laser etcher entity.
		return new LaserEtcherBlockEntity(pos, state);
	}

	@Override
	protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
		return ComponentsContent.LASER_ETCHER_BE.get();
	}
}
