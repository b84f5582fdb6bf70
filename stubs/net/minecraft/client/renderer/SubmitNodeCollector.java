// Stand-in for Minecraft's SubmitNodeCollector: keeps every quad a renderer submits.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    // One submitted quad: corners in the pose stack's root space, ARGB colour, packed light, and whether
    // it is culled when seen from behind its winding.
    public record Quad(int order, Identifier texture, List<Vector3f> corners, Vector3f normal, int color, int light,
            boolean culled) {
    }

    private final List<Quad> quads;
    private final int order;

    public SubmitNodeCollector() {
        this(new ArrayList<>(), 0);
    }

    private SubmitNodeCollector(List<Quad> quads, int order) {
        this.quads = quads;
        this.order = order;
    }

    public SubmitNodeCollector order(int order) {
        return new SubmitNodeCollector(quads, order);
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        QuadRecorder recorder = new QuadRecorder(renderType);
        // Runs the renderer at once and keeps its quads, where Minecraft queues the renderer to
        // draw its geometry later in the frame.
        renderer.render(poseStack.last(), recorder);
        recorder.flush();
    }

    public List<Quad> quads() {
        return quads;
    }

    // Gathers vertices four at a time into quads.
    private final class QuadRecorder implements VertexConsumer {
        private final RenderType renderType;
        private final List<Vector3f> corners = new ArrayList<>(4);
        private final Vector3f normal = new Vector3f();
        private int color = 0xFFFFFFFF;
        private int light;

        QuadRecorder(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            flush();
            corners.add(pose.pose().transformPosition(x, y, z, new Vector3f()));
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            color = argb;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            // UVs and overlay are dropped here; a kept quad has one colour and light, the last set
            // before it is flushed, not one per vertex as Minecraft draws.
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            this.light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            pose.pose().transformDirection(x, y, z, normal).normalize();
            return this;
        }

        // Keeps the four gathered corners as a quad, with the colour and light last set.
        void flush() {
            if (corners.size() == 4) {
                quads.add(new Quad(order, renderType.texture(), List.copyOf(corners), new Vector3f(normal), color, light,
                        renderType.cull()));
                corners.clear();
            }
        }
    }
}
