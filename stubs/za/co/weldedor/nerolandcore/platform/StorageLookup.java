// Stand-in for the NeroLand core library's storage lookups: block entity types registered with a per-face provider.
package za.co.weldedor.nerolandcore.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.jetbrains.annotations.Nullable;

public class StorageLookup<S> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, Direction, S>> providers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void register(BlockEntityType<T> type, BiFunction<? super T, Direction, ? extends S> provider) {
        providers.put(type, (be, side) -> provider.apply((T) be, side));
    }

    @Nullable
    public S find(Level level, BlockPos pos, @Nullable Direction side) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        var provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.apply(blockEntity, side);
    }
}
