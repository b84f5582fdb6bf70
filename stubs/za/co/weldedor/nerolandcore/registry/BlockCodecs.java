// Stand-in for the NeroLand core library's BlockCodecs: codecs for blocks that carry no state beyond their properties.
package za.co.weldedor.nerolandcore.registry;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BlockCodecs {
    private BlockCodecs() {
    }

    /** A codec that writes no fields and rebuilds the block from fresh properties. */
    public static <B extends Block> MapCodec<B> simple(Function<BlockBehaviour.Properties, B> factory) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> fields) {
                return DataResult.success(factory.apply(BlockBehaviour.Properties.of()));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> fields) {
                return DataResult.success(fields);
            }
        };
    }
}
