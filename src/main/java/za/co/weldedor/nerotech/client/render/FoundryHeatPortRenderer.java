/*
 * Draws a heat glow on a foundry heat port. extractRenderState reads the port's glow bucket and
 * builds a bitmask of the sides whose neighbouring block does not occlude. submit turns the bucket
 * into a colour and draws one glow face per set bit, using BlastFoundryRenderer.cellFace. submit
 * relies on the bucket and mask that extractRenderState stored.
 */
package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.foundry.FoundryHeatPortBlockEntity;

/**
 * Glow on a foundry heat port: a tinted overlay on each face not covered by an occluding block,
 * coloured by the port's glow bucket. Nothing is drawn while the bucket is 0.
 */
public class FoundryHeatPortRenderer implements BlockEntityRenderer<FoundryHeatPortBlockEntity, FoundryHeatPortRenderer.State> {

    private static final Identifier GLOW_TEX = MachineRenderHelper.texture("foundry_heat_port_glow");

    /**
     * Colour used only for bucket 1, the dimmest glow.
     */
    private static final int DIM_RGB = 0x966226;
    /**
     * The collar bounds and the PROUD offset go straight to cellFace. They are in block units, so
     * 4/16 = 0.25 and 12/16 = 0.75.
     */
    private static final float COLLAR_0 = 4 / 16f;
    private static final float COLLAR_1 = 12 / 16f;
    private static final float PROUD = 0.0665f;

    public static class State extends BlockEntityRenderState {
        int bucket;
        /**
         * The bit index is Direction.ordinal().
         */
        int faces;   // 6 bits, one per Direction
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(FoundryHeatPortBlockEntity port) {
        // Grows the block's box by a quarter block on every side.
        return new AABB(port.getBlockPos()).inflate(0.25);
    }

    @Override
    public void extractRenderState(FoundryHeatPortBlockEntity port, State state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(port, state, partialTick, cameraPos, breakProgress);
        state.bucket = port.glowBucket();
        // The mask is cleared before the early return, so a null level or a bucket of 0 or less
        // leaves no faces set from an earlier extraction.
        state.faces = 0;
        Level level = port.getLevel();
        if (level == null || state.bucket <= 0) return;

        BlockPos pos = port.getBlockPos();
        for (Direction dir : Direction.values()) {
            // Glow only on faces not covered by an occluding block.
            if (!level.getBlockState(pos.relative(dir)).canOcclude()) {
                // Example: if only the neighbour at ordinal 1 fails canOcclude, faces becomes 1 <<
                // 1 = 2.
                state.faces |= 1 << dir.ordinal();
            }
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        if (state.bucket <= 0 || state.faces == 0) return;

        // Colour by bucket: dim, amber, near-white.
        int rgb = state.bucket == 1 ? DIM_RGB
                : state.bucket == 2 ? BlastFoundryRenderer.WARN_RGB : BlastFoundryRenderer.WHITE_HOT_RGB;

        // The mask is copied to a local so the lambda captures an effectively final value.
        int faces = state.faces;
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(GLOW_TEX),
                (pose, consumer) -> {
                    for (Direction dir : Direction.values()) {
                        if ((faces & (1 << dir.ordinal())) != 0) {
                            BlastFoundryRenderer.cellFace(consumer, pose, rgb, dir,
                                    0f, 0f, 0f, COLLAR_0, COLLAR_1, PROUD);
                        }
                    }
                });
    }
}
