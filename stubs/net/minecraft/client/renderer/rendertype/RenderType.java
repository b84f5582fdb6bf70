// Stand-in for Minecraft's RenderType: how submitted geometry is drawn, here its texture and whether back faces are culled.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(Identifier texture, boolean cull) {
}
