// Stand-in for Minecraft's SpriteSet: a particle type's animation frames, here by index.
package net.minecraft.client.particle;

import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** The frame for {@code age} of {@code lifetime}. */
    int get(int age, int lifetime);

    int get(RandomSource random);

    default int first() {
        return get(0, 1);
    }
}
