// Stand-in for Minecraft's RenderType: how submitted geometry is drawn, here only its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(Identifier texture) {
}
