/*
 * Places the advanced fabricator: it builds the block entity and names the registered type that
 * the shared machine block ticks, so both must stay the same type.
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

/** The advanced fabricator block; the machine belongs to the larger program, not this tree. */
public class AdvancedFabricatorBlock extends NeroTechMachineBlock {
    /**
     * One codec per block class, built from the properties constructor and handed out by codec().
     */
    public static final MapCodec<AdvancedFabricatorBlock> CODEC = BlockCodecs.simple(AdvancedFabricatorBlock::new);

    public AdvancedFabricatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<AdvancedFabricatorBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // This constructor binds the advanced fabricator type, which matches machineType().
        return new AdvancedFabricatorBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // getTicker compares against this type; an entity of any other type would not tick.
        return ModBlockEntities.ADVANCED_FABRICATOR.get();
    }
}
