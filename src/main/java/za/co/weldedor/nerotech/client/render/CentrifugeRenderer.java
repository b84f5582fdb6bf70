package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.chemistry.CentrifugeBlockEntity;

/**
 * The Centrifuge's status lamp, cascade link indicator and spinning band.
 *
 * <p>The band's spin speed ramps up toward the lamp's motion scale and coasts
 * back down when it drops. While hot, the band shudders sideways and takes on
 * part of the heat colour.</p>
 */
public class CentrifugeRenderer implements BlockEntityRenderer<CentrifugeBlockEntity, CentrifugeRenderer.State> {

    /** Redstone-lamp glowblock on the front face. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, -0.5F, 3.0F, 14.0F, 0.0F);

    private static final Identifier BAND_TEX = MachineRenderHelper.texture("centrifuge_band");

    /** Band radius around the spin axis and its height span, in blocks. */
    private static final float BAND_R = 0.4F;
    private static final float BAND_Y0 = 0.375F;   // 6 px up
    private static final float BAND_Y1 = 0.6875F;  // 11 px up

    /** Band degrees per tick at full speed. */
    private static final float DEGREES_PER_TICK = 24.0F;
    /** Ticks to ramp from rest up to full speed. */
    private static final float RUN_UP_TICKS = 40.0F;
    /** The spin-down is slower than it rises — a coast, not a snap. */
    private static final float RUN_DOWN_TICKS = 60.0F;
    /** Amplitude of the hot shudder, in blocks either side of centre. */
    private static final float WOBBLE = 2F / 64F;

    /**
     * Smoothed spin per centrifuge, kept weakly so an unloaded block entity's entry can be
     * collected without explicit removal.
     */
    private final Map<BlockEntity, Motion> motions = new WeakHashMap<>();

    /** Per-frame render state. */
    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        /** Band angle for this frame, degrees. */
        float angle;
        /** Horizontal shudder offset for this frame, blocks. */
        float wobble;
        /** Whether the machine sits past the first position of a cascade. */
        boolean linked;
    }

    /**
     * A value that eases toward a target over time, plus the phase it has
     * accumulated along the way.
     */
    static final class Motion {
        /** Accumulated turn, in units of full-speed ticks, wrapped at 3600. */
        float phase;
        /** Smoothed value, eased toward the target. */
        float speed;
        /**
         * NaN marks "never advanced", so the first call takes a zero step instead of a jump from
         * time 0.
         */
        private float last = Float.NaN;

        /**
         * Steps toward {@code target}, rising over {@code upTicks} and falling
         * over {@code downTicks}; a long gap snaps straight to the target.
         */
        void advance(float time, float target, float upTicks, float downTicks) {
            // Step in ticks since the last call; zero on the first call, so phase and speed start
            // unchanged.
            float dt = Float.isNaN(last) ? 0F : time - last;
            last = time;
            if (dt < 0F) {
                // The time value wrapped around; bring the step back into range.
                dt += 2400F;
            }
            // After a long gap, jump straight to the target.
            if (dt > 40F) {
                // A gap over 40 ticks (e.g. the block was off screen) skips the ramp and lands on
                // the target; phase is left as it was.
                speed = target;
                return;
            }

            if (speed < target) {
                // Rising takes upTicks to cover a change of 1.0: with upTicks 40 and dt 1, speed
                // climbs 0.025 per tick, clamped at the target.
                speed = Math.min(target, speed + dt / upTicks);
            } else if (speed > target) {
                // Falling uses downTicks instead, so with 60 the same change of 1.0 takes 60
                // ticks; the clamp stops overshoot past the target.
                speed = Math.max(target, speed - dt / downTicks);
            }
            // Phase grows by speed times elapsed ticks; wrapping at 3600 keeps the float small
            // enough to stay precise, and 3600 times any whole degree step lands on a multiple of
            // 360, so the wrap causes no visible jump.
            phase = (phase + speed * dt) % 3600F;
        }

        static Motion of(Map<BlockEntity, Motion> motions, BlockEntity blockEntity) {
            // One Motion per block entity, created on first use; two renderers sharing a map would
            // share the state.
            return motions.computeIfAbsent(blockEntity, key -> new Motion());
        }
    }

    /** Rotates the pose by {@code degrees} about the Y axis. */
    static void spinY(PoseStack poseStack, float degrees) {
        poseStack.rotate(Axis.YP.rotationDegrees(degrees));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(CentrifugeBlockEntity centrifuge) {
        // One block of margin on every side so the band and indicator are not culled while the
        // block's own box is just off screen.
        return new AABB(centrifuge.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(CentrifugeBlockEntity centrifuge, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(centrifuge, state, partialTick, cameraPos, breakProgress);
        state.facing = centrifuge.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(centrifuge, state.lamp, partialTick);
        // Only a machine past the first cascade position shows as linked.
        state.linked = centrifuge.getLevel() != null && centrifuge.cascadePosition() > 1;

        if (!state.lamp.animate) {
            // Not animating: draw the band at rest.
            state.angle = 0F;
            state.wobble = 0F;
            return;
        }

        Motion motion = Motion.of(motions, centrifuge);
        // Motion is only advanced while animating, so a paused band keeps its smoothed speed and
        // phase for when it resumes.
        motion.advance(state.lamp.time, StatusLampRenderer.motionScale(state.lamp),
                RUN_UP_TICKS, RUN_DOWN_TICKS);
        // At full speed phase rises 1 per tick, giving 24 degrees per tick; phase 20 gives 480,
        // shown as 120 degrees.
        state.angle = motion.phase * DEGREES_PER_TICK % 360.0F;
        // The band shudders while hot.
        state.wobble = StatusLampRenderer.hot(state.lamp) ? WOBBLE * (float) Math.sin(state.lamp.time * 0.9F) : 0F;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // Full-bright light.
        final int light = MachineRenderHelper.FULL_BRIGHT;

        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 0.25F, 0.25F, 0.75F, 0.75F, 1.0F);

        // Cascade link indicator: bright while working, dim otherwise.
        if (state.linked) {
            // Bright cyan when the readout is WORK, a dark teal for every other readout.
            int rgb = state.lamp.readout == StatusLampRenderer.WORK ? 0x82F8FF : 0x107682;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
                    (pose, c) -> MachineRenderHelper.box(c, pose, light, rgb,
                            -0.1875F, 0.515625F, 0.453125F, 0.1875F, 0.609375F, 0.546875F));
        }

        // While hot the band blends halfway toward the heat colour; otherwise it stays white.
        int bandRgb = StatusLampRenderer.hot(state.lamp)
                ? MachineRenderHelper.lerpColor(0.5F, 0xFFFFFF,
                MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp)))
                : 0xFFFFFF;
        // Wobble shifts the spin axis along X only, before the spin, so the drum shakes in a
        // straight line rather than orbiting.
        poseStack.translate(0.5F + state.wobble, 0F, 0.5F);
        // Spin is applied after moving to the block centre, so the band turns about the vertical
        // axis through the middle of the block.
        spinY(poseStack, state.angle);
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(BAND_TEX),
                (pose, c) -> band(c, pose, light, bandRgb));

        poseStack.popPose();
    }

    /** The band as an eight-sided drum around the spin axis. */
    private static void band(VertexConsumer c, PoseStack.Pose pose, int light, int rgb) {
        for (int i = 0; i < 8; i++) {
            // Starting at π/8 puts the drum's flat faces, not its corners, toward the four sides
            // of the block.
            double a0 = Math.PI / 8 + i * Math.PI / 4;
            double a1 = a0 + Math.PI / 4;
            float xa = BAND_R * (float) Math.cos(a0);
            float za = BAND_R * (float) Math.sin(a0);
            float xb = BAND_R * (float) Math.cos(a1);
            float zb = BAND_R * (float) Math.sin(a1);
            // The normal points along the midpoint angle of each face, straight out from its
            // centre.
            float nx = (float) Math.cos((a0 + a1) / 2);
            float nz = (float) Math.sin((a0 + a1) / 2);
            // U runs around one face; V runs from the top (0) to the bottom (1).
            MachineRenderHelper.face(c, pose, light, rgb, nx, 0F, nz,
                    xa, BAND_Y0, za, 0F, 1F,
                    xa, BAND_Y1, za, 0F, 0F,
                    xb, BAND_Y1, zb, 1F, 0F,
                    xb, BAND_Y0, zb, 1F, 1F);
        }
    }
}
