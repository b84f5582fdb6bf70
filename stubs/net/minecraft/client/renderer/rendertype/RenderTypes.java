// Stand-in for Minecraft's RenderTypes: only the members NeroTech calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType(texture, true);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return new RenderType(texture, false);
    }
}
