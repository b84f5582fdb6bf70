// Stand-in for Minecraft's CameraRenderState: the camera a frame is drawn from, passed through.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
