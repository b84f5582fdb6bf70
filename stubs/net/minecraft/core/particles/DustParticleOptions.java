// Stand-in for Minecraft's DustParticleOptions: a coloured dust mote of a size.
package net.minecraft.core.particles;

/**
 * Scale is kept as given; Minecraft clamps it to 0.01 to 4.
 */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
