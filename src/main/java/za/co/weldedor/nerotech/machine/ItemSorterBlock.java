/*
 * Places the item sorter: each new block entity is an ItemSorterBlockEntity, and the type given
 * here is the one the machine base checks before handing out a ticker.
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

/** The item sorter block; the machine belongs to the larger program, not this tree. */
public class ItemSorterBlock extends NeroTechMachineBlock {
    /**
     * Codec made from the properties constructor and exposed through codec().
     */
    public static final MapCodec<ItemSorterBlock> CODEC = BlockCodecs.simple(ItemSorterBlock::new);

    public ItemSorterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ItemSorterBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Its constructor uses the item sorter type, which matches machineType().
        return new ItemSorterBlockEntity(pos, state);
    }

    @Override
    protected BlockEntityType<? extends AbstractMachineBlockEntity> machineType() {
        // Block entities of any other type get no ticker from this block.
        return ModBlockEntities.ITEM_SORTER.get();
    }
}
