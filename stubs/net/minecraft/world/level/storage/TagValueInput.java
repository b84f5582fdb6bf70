// Stand-in for Minecraft's TagValueInput: reads a ValueInput from a CompoundTag.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueInput create(CompoundTag tag) {
        return new TagValueInput(tag);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.get(key) instanceof Number n ? n.intValue() : fallback;
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.get(key) instanceof Number n ? n.longValue() : fallback;
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.get(key) instanceof Boolean b ? b : fallback;
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.get(key) instanceof String s ? s : fallback;
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        // A value that fails to decode gives empty with no report; Minecraft's TagValueInput
        // passes the error to its problem reporter.
        return tag.get(key) instanceof JsonElement json ? codec.parse(JsonOps.INSTANCE, json).result() : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(tag.get(key) instanceof CompoundTag child ? child : new CompoundTag());
    }
}
