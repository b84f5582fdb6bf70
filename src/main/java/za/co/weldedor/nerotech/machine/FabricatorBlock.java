/*
 * Places the basic fabricator: it creates a FabricatorBlockEntity under the fabricator type and
 * reports that same type, the only one the base block gives a ticker.
 */
package za.co.weldedor.nerotech.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotech.registry.ModBlockEntities;

/** The fabricator block; the machine belongs to the larger program, not this tree. */
public class FabricatorBlock extends NeroTechMachineBlock {
    /**
     * Built from the properties constructor and returned by codec().
     */
    public static final MapCodec<FabricatorBlock> CODEC = BlockCodecs.simple(FabricatorBlock::new);

    public FabricatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<FabricatorBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The public constructor picks the fabricator type; the advanced block instead creates the
        // subclass with its own type.
        return new FabricatorBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Changing this without changing the entity's type would stop the fabricator ticking.
        return ModBlockEntities.FABRICATOR.get();
    }
}
