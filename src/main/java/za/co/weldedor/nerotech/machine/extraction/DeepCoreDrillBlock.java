/*
 * Controller block of the drill: it builds its codec from the properties constructor, creates a
 * DeepCoreDrillBlockEntity for each placed block, and reports the registered drill block entity
 * type to NeroTechMachineBlock.
 */
package za.co.weldedor.nerotech.machine.extraction;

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

/**
 * The Deep Core Drill controller block. Its structure is checked as a multiblock
 * ({@link za.co.weldedor.nerotech.machine.multiblock.DrillShape}) by the block entity.
 */
public class DeepCoreDrillBlock extends NeroTechMachineBlock {

    /**
     * Built from the properties constructor alone, so the block carries no extra serialised fields
     * beyond what BlockCodecs.simple provides.
     */
    public static final MapCodec<DeepCoreDrillBlock> CODEC = BlockCodecs.simple(DeepCoreDrillBlock::new);

    public DeepCoreDrillBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<DeepCoreDrillBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DeepCoreDrillBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Looked up through the registry holder on each call rather than cached in a field.
        return ExtractionContent.DEEP_CORE_DRILL_BE.get();
    }
}
