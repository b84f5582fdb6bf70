package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.metallurgy.FilamentSpoolerBlockEntity;

/**
 * Live model of the {@link FilamentSpoolerBlockEntity}: a spinning spool whose winding thickens
 * with job progress, a wire strand from the nozzle to the spool that sags when the machine stalls,
 * a heat glow while hot, and the status lamp.
 */
public class FilamentSpoolerRenderer implements BlockEntityRenderer<FilamentSpoolerBlockEntity, FilamentSpoolerRenderer.State> {

    /** Status lamp socket. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1f, 12f, 0.5f, 3f, 14f, 1f);

    private static final Identifier FLANGE_TEX = MachineRenderHelper.texture("filament_spooler_flange");
    private static final Identifier WIRE_TEX = MachineRenderHelper.texture("filament_spooler_wire");
    /** Reuses the plate press rod texture for the axle. */
    private static final Identifier AXLE_TEX = MachineRenderHelper.texture("plate_press_rod");
    /** Glow overlay, tinted by heat. */
    private static final Identifier GLOW_TEX = MachineRenderHelper.texture("filament_spooler_glow");

    /**
     * One model pixel in block units, since the geometry is given in 16ths of a block.
     */
    private static final float PX = 1 / 16f;

    // Spool centre, in the model frame.
    private static final float SPOOL_X = 5 * PX;
    private static final float SPOOL_Y = 9 * PX;
    private static final float AXLE_Z0 = 3 * PX;
    private static final float AXLE_Z1 = 13 * PX;
    /** Half-width of the axle. */
    private static final float AXLE_R = 0.5f * PX;
    /**
     * The flanges sit just inside the axle ends, and the winding sits between the flanges.
     */
    private static final float FLANGE_R = 4 * PX;    // half of a 8-px flange
    private static final float FLANGE_Z0 = 3.6f * PX;
    private static final float FLANGE_Z1 = 12.4f * PX;

    // Wind-up: the winding radius grows from WIND_R_EMPTY by WIND_R_GROWTH as progress goes 0 to 1.
    private static final float WIND_Z0 = 4 * PX;
    private static final float WIND_Z1 = 12 * PX;
    private static final float WIND_R_EMPTY = 1.25f * PX;
    private static final float WIND_R_GROWTH = 2 * PX;
    /** Axle turns over one job's progress. */
    private static final float TURNS_PER_JOB = 6f;

    /** Depth of the wire strand, centred in the casing. */
    private static final float WIRE_Z = 0.5f;
    /** Nozzle where the wire strand starts. */
    private static final float NOZZLE_X = 10 * PX;
    private static final float NOZZLE_Y = 0.75f;
    /** Where the strand meets the spool. */
    private static final float WIRE_LAND_X = 0.35f;
    private static final float WIRE_HALF = 0.25f * PX;
    /** How far the slack strand sags at its midpoint. */
    private static final float WIRE_SAG = 2.2f * PX;
    /** Tint of the wound filament and the wire strand. */
    private static final int WIRE_RGB = 0xD6DCE2;
    /** Top of the tower, 15 px. */
    private static final float TOWER_TOP = 15 * PX;

    /** Wire states. */
    private static final int WIRE_NONE = 0, WIRE_TAUT = 1, WIRE_SLACK = 2;

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        /** 0..1 progress reported by the block entity, 0 while the lamp is at rest. */
        float progress;
        /** Axle spin in degrees, from {@link #progress}. */
        float spin;
        /** One of WIRE_NONE, WIRE_TAUT, WIRE_SLACK. */
        int wire;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(FilamentSpoolerBlockEntity spooler) {
        // Inflated by one block so the spool and strand are not culled when the block itself
        // leaves the view.
        return new AABB(spooler.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(FilamentSpoolerBlockEntity spooler, State state, float partialTick,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(spooler, state, partialTick, cameraPos, breakProgress);
        state.facing = spooler.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(spooler, state.lamp, partialTick);

        StatusLampRenderer.Lamp lamp = state.lamp;
        // A REST readout is taken as no job: progress drops to 0 and no wire is drawn, whatever
        // the block entity reports.
        boolean empty = lamp.readout == StatusLampRenderer.REST;
        state.progress = empty ? 0f : spooler.progressFraction(partialTick);
        // Six full turns per job, kept to 0..360; for example progress 0.3 gives 0.3 × 6 × 360 =
        // 648, which wraps to 288. Spin stays at 0 while the lamp is not animating, so a paused
        // spool keeps a fixed pose.
        state.spin = lamp.animate ? (state.progress * TURNS_PER_JOB * 360f) % 360f : 0f;
        state.wire = empty ? WIRE_NONE
                : StatusLampRenderer.stalled(lamp) ? WIRE_SLACK : WIRE_TAUT;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        int light = state.lightCoords;
        // Winding radius runs from 1.25 px when empty to 3.25 px at full progress, which stays
        // inside the 4 px flange radius.
        float windR = WIND_R_EMPTY + WIND_R_GROWTH * state.progress;

        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        // Spool, spinning about +Z.
        poseStack.pushPose();
        poseStack.translate(SPOOL_X, SPOOL_Y, 0.0f);
        // Rotation is about the spool centre, because the translate above comes first; the wire,
        // glow and lamp are drawn after the pop and do not turn.
        rotateZ(poseStack, state.spin);

        // Drawing order: the axle and winding use order 1, the flanges and wire order 2, the glow
        // order 3.
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(AXLE_TEX),
                (pose, consumer) -> MachineRenderHelper.box(consumer, pose, light,
                        -AXLE_R, -AXLE_R, AXLE_Z0,
                         AXLE_R,  AXLE_R, AXLE_Z1));

        // Wound filament: two square prisms offset by 45 degrees for a rounder cross-section.
        for (int i = 0; i < 2; i++) {
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(WIRE_TEX),
                    (pose, consumer) -> MachineRenderHelper.box(consumer, pose, light, WIRE_RGB,
                            -windR, -windR, WIND_Z0,
                             windR,  windR, WIND_Z1));
            // The rotation builds up on the spool pose, so the second prism is drawn 45 degrees
            // from the first. The popPose below drops it before the wire and glow are drawn.
            rotateZ(poseStack, 45f);
        }

        collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FLANGE_TEX),
                (pose, consumer) -> {
                    flange(consumer, pose, light, FLANGE_Z0, -1f);
                    flange(consumer, pose, light, FLANGE_Z1, 1f);
                });
        poseStack.popPose();

        // Live wire from the nozzle to the spool: taut while running, sagging at its midpoint when
        // the machine is stalled.
        if (state.wire != WIRE_NONE) {
            // The strand lands on the top of the current winding, so its end rises as the spool
            // fills.
            float landY = SPOOL_Y + windR;
            boolean slack = state.wire == WIRE_SLACK;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(WIRE_TEX),
                    (pose, consumer) -> {
                        if (slack) {
                            float midX = (NOZZLE_X + WIRE_LAND_X) * 0.5f;
                            // The midpoint is dropped below the straight line between the ends;
                            // the two runs then make a V-shaped sag.
                            float midY = (NOZZLE_Y + landY) * 0.5f - WIRE_SAG;
                            wireRun(consumer, pose, light, NOZZLE_X, NOZZLE_Y, midX, midY);
                            wireRun(consumer, pose, light, midX, midY, WIRE_LAND_X, landY);
                        } else {
                            wireRun(consumer, pose, light, NOZZLE_X, NOZZLE_Y, WIRE_LAND_X, landY);
                        }
                    });
        }

        // Heat glow, drawn full-bright only while the lamp reports the machine hot.
        if (StatusLampRenderer.hot(state.lamp)) {
            int rgb = MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp));
            collector.order(3).submitCustomGeometry(poseStack, RenderTypes.entityCutout(GLOW_TEX),
                    (pose, consumer) -> {
                        // Packed full-bright light, used in place of the block light so the glow
                        // shows in the dark.
                        int full = MachineRenderHelper.FULL_BRIGHT;
                        // Front: x 11.5–14.5, y 7.5–13.5 px.
                        float fz = 4.95f * PX;
                        MachineRenderHelper.face(consumer, pose, full, rgb, 0f, 0f, -1f,
                                11.5f * PX, 7.5f * PX, fz, 0f, 1f,
                                11.5f * PX, 13.5f * PX, fz, 0f, 0f,
                                14.5f * PX, 13.5f * PX, fz, 1f, 0f,
                                14.5f * PX, 7.5f * PX, fz, 1f, 1f);
                        // Side: z 5–11 px, y 9–15 px.
                        float ex = 10.95f * PX;
                        MachineRenderHelper.face(consumer, pose, full, rgb, -1f, 0f, 0f,
                                ex, 9f * PX, 11f * PX, 0f, 1f,
                                ex, 15f * PX, 11f * PX, 0f, 0f,
                                ex, 15f * PX, 5f * PX, 1f, 0f,
                                ex, 9f * PX, 5f * PX, 1f, 1f);
                    });
        }

        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector,
                0.625f, 0.25f, 1f, NOZZLE_Y, TOWER_TOP);

        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);

        poseStack.popPose();
    }

    private static void rotateZ(PoseStack poseStack, float degrees) {
        poseStack.rotate(Axis.ZP.rotationDegrees(degrees));
    }

    /** A square flange face at {@code z}, facing -Z or, for {@code nz} 1, +Z. */
    private static void flange(VertexConsumer c, PoseStack.Pose pose, int light, float z, float nz) {
        // The UVs run right to left, so the texture is mirrored on the flange. The rear flange
        // (nz 1) faces +Z, so its corners run the other way along x.
        float x = -nz * FLANGE_R;
        MachineRenderHelper.face(c, pose, light, 0xFFFFFF, 0f, 0f, nz,
                -x, -FLANGE_R, z, 1f, 1f,
                -x,  FLANGE_R, z, 1f, 0f,
                 x,  FLANGE_R, z, 0f, 0f,
                 x, -FLANGE_R, z, 0f, 1f);
    }

    /** One straight wire segment from (x0,y0) to (x1,y1), a flat quad facing -Z. */
    private static void wireRun(VertexConsumer c, PoseStack.Pose pose, int light,
                                float x0, float y0, float x1, float y1) {
        // The quad has the same thickness at both ends, measured in Y; a steep run therefore looks
        // thinner than a flat one.
        MachineRenderHelper.face(c, pose, light, WIRE_RGB, 0f, 0f, -1f,
                x0, y0 - WIRE_HALF, WIRE_Z, 0f, 1f,
                x0, y0 + WIRE_HALF, WIRE_Z, 0f, 0f,
                x1, y1 + WIRE_HALF, WIRE_Z, 1f, 0f,
                x1, y1 - WIRE_HALF, WIRE_Z, 1f, 1f);
    }
}
