package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.components.LaserEtcherBlockEntity;

/**
 * Status lamp, lens and scanning beam for the laser etcher.
 *
 * <p>The lens on top of the block is tinted by the installed lens type. While
 * a job is running, the spot the laser strikes is reconstructed from the
 * {@link LaserEtcherBlockEntity#progressFraction progress fraction} alone: the
 * scan is a back-and-forth sweep over {@code ROWS} rows of a square area, so
 * the integer part of {@code progress * ROWS} picks the row and the fractional
 * part the position along it. While the head is moving, a beam is drawn from
 * the emitter down to that spot.
 */
public class LaserEtcherRenderer implements BlockEntityRenderer<LaserEtcherBlockEntity, LaserEtcherRenderer.State> {

    /** Where the status lamp sits on the model. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, -0.5F, 3.0F, 14.0F, 0.0F);

    private static final Identifier LENS_TEX = MachineRenderHelper.texture("laser_etcher_lens");
    private static final Identifier BEAM_TEX = MachineRenderHelper.texture("laser_etcher_beam");

    /** Default lens colour, used for any lens not matched by name. */
    private static final int QUARTZ_RGB = 0xE8F0F4;

    private static final int GLACITE_RGB = 0x78BEFF;
    private static final int EMBER_RGB = 0xEC7C30;
    private static final int VOID_RGB = 0x3A2C6E;

    /** One model pixel, in block units. */
    private static final float PX = 0.0625F;
    /**
     * Small lift that keeps the spot quad just above the stage surface, so the two never share a
     * depth and flicker.
     */
    private static final float GAP = 0.004F;

    /** Horizontal centre of the block, in block units. */
    private static final float CENTRE = 0.5F;

    /** Height at which the beam leaves the emitter. */
    private static final float EMIT_Y = 0.5625F;

    /** Height of the stage the beam strikes. */
    private static final float STAGE_Y = 0.25F;

    // The scan area: a square in the middle of the block, swept in ROWS rows.
    private static final float SCAN_MIN = 0.375F;
    private static final float SCAN_SPAN = 0.25F;
    /**
     * A float, so progress * ROWS keeps its fraction; with progress 0.3 that is row 2.4, so row 2
     * at 40% along it.
     */
    private static final float ROWS = 8.0F;

    private static final float BEAM_HALF = 0.01875F;
    private static final float SPOT_HALF = 0.05F;

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(LaserEtcherBlockEntity etcher) {
        // One block of margin on every side, so the beam and shimmer are not culled at the block's
        // edges.
        return new AABB(etcher.getBlockPos()).inflate(1.0D);
    }

    /** Resolves a lens to its emission colour, falling back to quartz. */
    static int lensColor(Identifier lens) {
        String path = lens.getPath();
        // Matched on the identifier path prefix only, so the namespace is ignored and any path
        // starting with a listed name takes that colour.
        if (path.startsWith("glacite")) {
            return GLACITE_RGB;
        }
        if (path.startsWith("ember")) {
            return EMBER_RGB;
        }
        if (path.startsWith("void")) {
            return VOID_RGB;
        }
        return QUARTZ_RGB;
    }

    @Override
    public void extractRenderState(LaserEtcherBlockEntity etcher, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(etcher, state, partialTick, cameraPos, breakProgress);
        StatusLampRenderer.extract(etcher, state.lamp, partialTick);
        state.facing = etcher.getBlockState().getValue(NeroTechMachineBlock.FACING);
        Identifier lens = etcher.lens();
        state.hasLens = lens != null;
        // A lens that is absent leaves the colour at 0; it is only read when hasLens is true.
        state.lensRgb = lens == null ? 0 : lensColor(lens);
        state.progress = etcher.progressFraction(partialTick);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        // The status lamp, and its shimmer over the top of the block.
        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector,
                5.0F / 16.0F, 5.0F / 16.0F, 11.0F / 16.0F, 11.0F / 16.0F, 1.0F);

        // Without a lens there is nothing to tint, so no lens, spot or beam is drawn; the pose
        // pushed above must still be popped.
        if (!state.hasLens) {
            poseStack.popPose();
            return;
        }

        // The lens shows its full colour while the head moves and is dimmed
        // toward a dark tint otherwise.
        boolean firing = StatusLampRenderer.moving(state.lamp);
        // Idle lenses take 35% of the way toward the dark tint, keeping their hue but looking
        // unlit.
        int rgb = firing ? state.lensRgb
                : MachineRenderHelper.lerpColor(0.35F, state.lensRgb, 0x101418);
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(LENS_TEX),
                (pose, c) -> lens(c, pose, rgb));

        // The spot and beam need a positive progress and an animating lamp whose readout is
        // not REST; any failing check pops the pose before returning.
        boolean midJob = state.progress > 0.0F && state.lamp.animate && state.lamp.readout != StatusLampRenderer.REST;
        if (!midJob) {
            poseStack.popPose();
            return;
        }

        // Back-and-forth sweep: the integer part picks the row, the fractional
        // part the position along it, reversing direction on odd rows.
        float row = state.progress * ROWS;
        float sweep = row - Mth.floor(row);
        // Even rows run toward +X and odd rows back, so the spot never jumps at a row change; at
        // row 3.25 tri is 0.75.
        float tri = (((int) row) & 1) == 0 ? sweep : 1.0F - sweep;
        float spotX = SCAN_MIN + SCAN_SPAN * tri;
        // Z follows overall progress and not the row index, so the spot creeps steadily across
        // rows instead of stepping.
        float spotZ = SCAN_MIN + SCAN_SPAN * state.progress;

        // The spot is the lens colour lifted toward white, more so while firing.
        int spot = MachineRenderHelper.lerpColor(firing ? 0.60F : 0.15F, state.lensRgb, 0xFFFFFF);
        collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
                (pose, c) -> MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, spot,
                        0.0F, 1.0F, 0.0F,
                        spotX - SPOT_HALF, STAGE_Y + GAP, spotZ - SPOT_HALF, 0.0F, 0.0F,
                        spotX - SPOT_HALF, STAGE_Y + GAP, spotZ + SPOT_HALF, 0.0F, 1.0F,
                        spotX + SPOT_HALF, STAGE_Y + GAP, spotZ + SPOT_HALF, 1.0F, 1.0F,
                        spotX + SPOT_HALF, STAGE_Y + GAP, spotZ - SPOT_HALF, 1.0F, 0.0F));

        // While firing, a beam from the emitter down to the spot.
        if (firing) {
            int beamRgb = state.lensRgb;
            collector.order(3).submitCustomGeometry(poseStack, RenderTypes.entityCutout(BEAM_TEX),
                    (pose, c) -> beam(c, pose, beamRgb, spotX, spotZ));
        }

        poseStack.popPose();
    }

    /**
     * The lens: a square on top of the block and a small window on its
     * north face.
     */
    private static void lens(VertexConsumer c, PoseStack.Pose pose, int rgb) {
        // Full-bright packed light, so the lens glows whatever the surrounding light level.
        int light = MachineRenderHelper.FULL_BRIGHT;

        // Top face.
        float y = 1.004F;
        float lo = 0.375F;
        float hi = 0.625F;
        MachineRenderHelper.face(c, pose, light, rgb, 0.0F, 1.0F, 0.0F,
                lo, y, lo, 0.0F, 0.0F,
                lo, y, hi, 0.0F, 1.0F,
                hi, y, hi, 1.0F, 1.0F,
                hi, y, lo, 1.0F, 0.0F);

        // North-facing window.
        float z = 0.3085F;
        float x1 = CENTRE - PX;
        float x2 = CENTRE + PX;
        float y1 = 0.84375F;
        float y2 = 0.96875F;
        MachineRenderHelper.face(c, pose, light, rgb, 0.0F, 0.0F, -1.0F,
                x1, y1, z, 1.0F, 1.0F,
                x1, y2, z, 1.0F, 0.0F,
                x2, y2, z, 0.0F, 0.0F,
                x2, y1, z, 0.0F, 1.0F);
    }

    /** Two crossed quads dropping from the emitter to the spot. */
    private static void beam(VertexConsumer c, PoseStack.Pose pose, int rgb, float sx, float sz) {
        int light = MachineRenderHelper.FULL_BRIGHT;

        // Each quad runs from a narrow edge at the emitter centre to a narrow edge at the spot;
        // two crossed quads keep the beam visible from any side.
        MachineRenderHelper.face(c, pose, light, rgb, 0.0F, 0.0F, -1.0F,
                sx - BEAM_HALF, STAGE_Y, sz, 0.0F, 1.0F,
                CENTRE - BEAM_HALF, EMIT_Y, CENTRE, 0.0F, 0.0F,
                CENTRE + BEAM_HALF, EMIT_Y, CENTRE, 1.0F, 0.0F,
                sx + BEAM_HALF, STAGE_Y, sz, 1.0F, 1.0F);
        MachineRenderHelper.face(c, pose, light, rgb, -1.0F, 0.0F, 0.0F,
                sx, STAGE_Y, sz - BEAM_HALF, 0.0F, 1.0F,
                CENTRE, EMIT_Y, CENTRE - BEAM_HALF, 0.0F, 0.0F,
                CENTRE, EMIT_Y, CENTRE + BEAM_HALF, 1.0F, 0.0F,
                sx, STAGE_Y, sz + BEAM_HALF, 1.0F, 1.0F);
    }

    public static class State extends BlockEntityRenderState {

        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();

        Direction facing = Direction.NORTH;
        boolean hasLens;
        int lensRgb;
        float progress;
    }
}
