// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return random::nextInt;
    }

    int nextInt(int bound);

    default float nextFloat() {
        return nextInt(1 << 24) / (float) (1 << 24);
    }

    default double nextDouble() {
        // Only 30 random bits, where Minecraft's nextDouble uses 53, so values differ.
        return nextInt(1 << 30) / (double) (1 << 30);
    }
}
