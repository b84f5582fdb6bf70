/*
 * Keeps one typed value under a fixed key in an ItemStack's NBT, converting it with a Codec
 * through NbtOps.
 */
package za.co.weldedor.nerotech.registry;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public record LegacyItemComponent<T>(String key, Codec<T> codec) {
    public T read(ItemStack stack) {
        Tag value = stack.m_41782_() ? stack.m_41783_().m_128423_(key) : null;
        // A missing key and an unparseable value both give null, so callers cannot tell them
        // apart.
        return value == null ? null : codec.parse(NbtOps.f_128958_, value).result().orElse(null);
    }

    public void write(ItemStack stack, T value) {
        // Encoding failure throws naming the key, so nothing is written.
        Tag encoded = codec.encodeStart(NbtOps.f_128958_, value).result()
                .orElseThrow(() -> new IllegalArgumentException("Could not encode item key " + key));
        stack.m_41784_().m_128365_(key, encoded);
    }

    public void clear(ItemStack stack) {
        stack.m_41749_(key);
    }
}
