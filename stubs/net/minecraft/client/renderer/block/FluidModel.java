// Stand-in for Minecraft's FluidModel: the textures and tint a fluid is drawn with.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;

import org.jetbrains.annotations.Nullable;

public final class FluidModel {
    private FluidModel() {
    }

    /** Still, flowing and overlay textures and a tint source (or none). */
    public record Unbaked(Material still, Material flowing, @Nullable Material overlay, @Nullable Object tint) {
    }
}
