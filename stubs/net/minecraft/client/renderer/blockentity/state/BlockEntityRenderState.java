// Stand-in for Minecraft's BlockEntityRenderState: only the members NeroTech calls.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords;
}
