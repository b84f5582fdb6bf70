// Stand-in for Minecraft's OverlayTexture: only the members NeroTech calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /**
     * Zero here; Minecraft's value is nonzero.
     */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {}
}
