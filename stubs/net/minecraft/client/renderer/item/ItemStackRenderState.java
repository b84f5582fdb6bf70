// Stand-in for Minecraft's ItemStackRenderState: the item a renderer draws, drawn as one flat quad textured with the item's id.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class ItemStackRenderState {
    @Nullable Identifier model;

    public void clear() {
        model = null;
    }

    public boolean isEmpty() {
        return model == null;
    }

    /** A unit quad centred on the pose's origin, facing north. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        // outlineColor is unused here; Minecraft passes it on to draw item outlines.
        if (model == null) {
            return;
        }
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(model), (pose, consumer) -> {
            float[][] corners = {{-0.5F, -0.5F}, {-0.5F, 0.5F}, {0.5F, 0.5F}, {0.5F, -0.5F}};
            for (float[] corner : corners) {
                consumer.addVertex(pose, corner[0], corner[1], 0.0F).setColor(0xFFFFFFFF).setUv(corner[0] + 0.5F, 0.5F - corner[1])
                        .setOverlay(overlay).setLight(light).setNormal(pose, 0.0F, 0.0F, -1.0F);
            }
        });
    }
}
