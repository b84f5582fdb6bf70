// Stand-in for the NeroLand core library's BlockEntityTypeCompat: builds a block entity type for its blocks.
package za.co.weldedor.nerolandcore.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityTypeCompat {
    private BlockEntityTypeCompat() {
    }

    public static <T extends BlockEntity> BlockEntityType<T> create(BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        return new BlockEntityType<>(factory, blocks);
    }
}
