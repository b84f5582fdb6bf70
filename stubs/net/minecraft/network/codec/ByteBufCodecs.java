// Stand-in for Minecraft's ByteBufCodecs: the stream codecs NeroTech builds on.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    private ByteBufCodecs() {
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) {
                // Throws IllegalArgumentException, as does decode; Minecraft throws
                // EncoderException and DecoderException.
                throw new IllegalArgumentException("List too long: " + list.size() + " > " + maxSize);
            }
            FriendlyByteBuf.writeVarInt(buf, list.size());
            list.forEach(value -> element.encode(buf, value));
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            if (size > maxSize) {
                throw new IllegalArgumentException("List too long: " + size + " > " + maxSize);
            }
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(element.decode(buf));
            }
            return list;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // The registry is fixed when the codec is built from the eleven in BuiltInRegistries;
        // Minecraft looks it up in the buffer's registry access each time.
        Registry<T> registry = BuiltInRegistries.byKey(key);
        return StreamCodec.of((buf, value) -> buf.writeVarInt(registry.getId(value)), buf -> registry.byId(buf.readVarInt()));
    }
}
