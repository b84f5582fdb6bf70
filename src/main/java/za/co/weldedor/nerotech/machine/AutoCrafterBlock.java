/*
 * Places the auto crafter: it creates auto crafter block entities and names the registered type
 * that the machine block alone ticks; using the block opens the crafter's menu through the base.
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

/** The auto crafter block; the machine belongs to the larger program, not this tree. */
public class AutoCrafterBlock extends NeroTechMachineBlock {
    /**
     * The one codec for this block, made from its properties constructor.
     */
    public static final MapCodec<AutoCrafterBlock> CODEC = BlockCodecs.simple(AutoCrafterBlock::new);

    public AutoCrafterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<AutoCrafterBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // This must yield the same type that machineType() returns, or getTicker returns null for
        // it.
        return new AutoCrafterBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // This is also the type the auto crafter entity's constructor uses.
        return ModBlockEntities.AUTO_CRAFTER.get();
    }
}
