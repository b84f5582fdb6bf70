// Stand-in for Minecraft's ValueInput: the read side of loading, only the members NeroTech calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    <T> Optional<T> read(String key, Codec<T> codec);

    ValueInput childOrEmpty(String key);
}
