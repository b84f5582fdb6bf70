/*
 * Declares the fuel injector block for the fusion package: a codec built from its constructor, a
 * FuelInjectorBlockEntity for each placed block, and a block entity type taken from FusionContent
 * rather than the shared ModBlockEntities registry.
 */
package za.co.weldedor.nerotech.machine.fusion;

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

/** Holds deuterium and helium-3 for a fusion reactor to draw a charge from. */
public class FuelInjectorBlock extends NeroTechMachineBlock {
    /**
     * Built once from the constructor reference; the block carries no state beyond its properties.
     */
    public static final MapCodec<FuelInjectorBlock> CODEC = BlockCodecs.simple(FuelInjectorBlock::new);

    public FuelInjectorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FuelInjectorBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FuelInjectorBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Looked up through the holder on each call instead of cached in a field.
        return FusionContent.FUEL_INJECTOR_BE.get();
    }
}
