// Stand-in for Minecraft's ModelFeatureRenderer: only the nested type NeroTech names.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public static final class CrumblingOverlay {
    }
}
