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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.metallurgy.PlasmaCrucibleBlockEntity;

/**
 * Melt pool, plasma arcs and status lamp for the Plasma Crucible.
 *
 * <p>The melt is a flat square inside the pot whose height follows the job's
 * progress and whose colour follows the lamp's heat. While the crucible is
 * working, three arcs run from nozzle tips on the rim to a focus above the
 * pool; the focus wanders pseudo-randomly with the game tick so the arcs
 * flicker.
 */
public class PlasmaCrucibleRenderer implements BlockEntityRenderer<PlasmaCrucibleBlockEntity, PlasmaCrucibleRenderer.State> {

    /** Where the status lamp sits on the model. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, -0.5F, 3.0F, 14.0F, 0.0F);

    private static final Identifier MELT_TEX = MachineRenderHelper.texture("plasma_crucible_melt");
    private static final Identifier ARC_TEX = MachineRenderHelper.texture("plasma_crucible_arc");

    /** One model pixel, in block units. */
    private static final float PX = 0.0625F;

    /** Horizontal extent of the melt square. */
    private static final float POT_MIN = 5.0F * PX;

    private static final float POT_MAX = 11.0F * PX;

    /** Melt height at zero fill, and how far it rises at full fill. */
    private static final float MELT_LOW = 0.2625F;

    private static final float MELT_RISE = 7.0F * PX;

    /** Fill shown while heat is held but no job is running. */
    private static final float HELD_FILL = 0.25F;

    /** Fill range a running or stalled job moves through with its progress. */
    private static final float WORK_FILL_MIN = 0.30F;

    private static final float WORK_FILL_SPAN = 0.60F;

    /** How far the melt colour is pulled toward slag when not firing. */
    private static final float DULL = 0.55F;

    /** Colour of cooled melt. */
    private static final int SLAG_RGB = 0x101418;

    /** Nozzle tips on the rim and the focus the arcs meet at, in
     * block-local units. */
    private static final float[][] TIPS = {
            {0.34375F, 0.875F, 0.28125F},
            {1.0F - 0.34375F, 0.875F, 0.28125F},
            {0.5F, 0.875F, 0.6875F}
    };
    private static final float[] FOCUS = {0.5F, 0.825F, 0.4625F};

    /** Half the width of each arc ribbon. */
    private static final float ARC_HALF_WIDTH = 0.05F;

    /** How far the focus wanders, in blocks. */
    private static final float ARC_JITTER = 0.075F;

    /** On readout HOT the arc shape is held for this many ticks. */
    private static final long HOT_ARC_HOLD_TICKS = 4L;

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(PlasmaCrucibleBlockEntity crucible) {
        return new AABB(crucible.getBlockPos()).inflate(1.0D);
    }

    @Override
    public void extractRenderState(PlasmaCrucibleBlockEntity crucible, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(crucible, state, partialTick, cameraPos, breakProgress);
        state.facing = crucible.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(crucible, state.lamp, partialTick);
        state.progress = crucible.progressFraction(partialTick);
        Level level = crucible.getLevel();
        // Without a level there is no game time, so the tick is 0 and the arc seed stays fixed.
        if (level == null) {
            state.tick = 0L;
        } else {
            state.tick = level.getGameTime();
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        StatusLampRenderer.Lamp lamp = state.lamp;
        // The hot melt and the arcs only show on readouts WORK and HOT.
        boolean firing = lamp.readout == StatusLampRenderer.WORK || lamp.readout == StatusLampRenderer.HOT;
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        // The melt: drawn while firing, while heat is held, or when stalled mid-job.
        boolean stalled = StatusLampRenderer.stalled(lamp);
        // Stalled only shows the melt once progress is above zero; an unstarted stalled job with
        // no heat shows an empty pot.
        if (firing || lamp.heatBucket >= 1 || (stalled && state.progress > 0.0F)) {
            // A running or stalled job raises the pool with its progress;
            // otherwise it sits at the held level.
            float fill = (firing || stalled) ? WORK_FILL_MIN + WORK_FILL_SPAN * state.progress : HELD_FILL;
            float y = MELT_LOW + MELT_RISE * fill;
            int molten = MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(lamp));
            // When not firing the melt is dulled toward slag and takes the
            // block's own light instead of full bright.
            int rgb = firing ? molten : MachineRenderHelper.lerpColor(DULL, molten, SLAG_RGB);
            // Dull melt uses the block's own light so it darkens with its surroundings.
            int light = firing ? MachineRenderHelper.FULL_BRIGHT : state.lightCoords;
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MELT_TEX),
                    (pose, c) -> MachineRenderHelper.face(c, pose, light, rgb,
                            0.0F, 1.0F, 0.0F,
                            POT_MIN, y, POT_MIN, 0.0F, 0.0F,
                            POT_MIN, y, POT_MAX, 0.0F, 1.0F,
                            POT_MAX, y, POT_MAX, 1.0F, 1.0F,
                            POT_MAX, y, POT_MIN, 1.0F, 0.0F));
        }

        if (firing && !lamp.dark) {
            // The arc shape changes every tick, or every four ticks on readout HOT,
            // and stays fixed when the lamp does not animate.
            long seed = (!lamp.animate) ? 0L : ((lamp.readout == StatusLampRenderer.HOT) ? (state.tick / HOT_ARC_HOLD_TICKS) : state.tick);
            // With zero jitter the focus stays exactly on FOCUS, so still arcs meet at one point.
            float jitter = lamp.animate ? ARC_JITTER : 0.0F;
            float fx = FOCUS[0] + jitter * noise(seed, 1);
            // Vertical wander is scaled to 60% so the focus drifts less up and down than sideways.
            float fy = FOCUS[1] + jitter * 0.6F * noise(seed, 2);
            float fz = FOCUS[2] + jitter * noise(seed, 3);
            // Animated arcs flash white on even seeds; otherwise they are plasma cyan.
            final int arcRgb = (lamp.animate && (seed & 1L) == 0L) ? 0xFFFFFF : 0x82F8FF;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(ARC_TEX), (pose, c) -> {
                for (float[] tip : TIPS) {
                    arcLeg(c, pose, arcRgb, tip[0], tip[1], tip[2], fx, fy, fz);
                }
            });
        }

        // Lamp and shimmer are submitted inside the pushed pose so they follow the facing rotation
        // too.
        StatusLampRenderer.submitShimmer(lamp, poseStack, collector, 1.0F);
        StatusLampRenderer.submit(lamp, poseStack, collector, SOCKET);

        // Matches the push above; every path through this method reaches it.
        poseStack.popPose();
    }

    /**
     * One arc from a nozzle tip to the focus, as a vertical ribbon plus a
     * horizontal ribbon perpendicular to the arc's horizontal direction.
     */
    private static void arcLeg(VertexConsumer c, PoseStack.Pose pose, int rgb,
                               float tx, float ty, float tz, float fx, float fy, float fz) {
        int light = MachineRenderHelper.FULL_BRIGHT;
        float u = ARC_HALF_WIDTH;

        // Vertical ribbon.
        MachineRenderHelper.face(c, pose, light, rgb,
                0.0F, 0.0F, -1.0F,
                tx, ty - u, tz, 0.0F, 1.0F,
                tx, ty + u, tz, 0.0F, 0.0F,
                fx, fy + u, fz, 1.0F, 0.0F,
                fx, fy - u, fz, 1.0F, 1.0F);

        // Horizontal ribbon, widened perpendicular to the tip-to-focus
        // direction; skipped when the two are stacked vertically.
        float dx = fx - tx;
        float dz = fz - tz;
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        // With no horizontal offset the perpendicular cannot be normalised; returning skips the
        // division by near zero.
        if (length < 0.0001F) return;
        // Rotating (dx, dz) by 90 degrees and scaling to u gives a sideways offset of length u, so
        // the ribbon is 2u wide.
        float px = -dz / length * u;
        float pz = dx / length * u;
        MachineRenderHelper.face(c, pose, light, rgb,
                0.0F, 1.0F, 0.0F,
                tx - px, ty, tz - pz, 0.0F, 1.0F,
                tx + px, ty, tz + pz, 0.0F, 0.0F,
                fx + px, fy, fz + pz, 1.0F, 0.0F,
                fx - px, fy, fz - pz, 1.0F, 1.0F);
    }

    /**
     * A deterministic value in {@code [-1, 1]} from a seed and a channel,
     * using SplitMix64-style mixing.
     */
    private static float noise(long seed, int channel) {
        // Different odd multipliers for seed and channel keep the three channels for one seed
        // uncorrelated.
        long h = seed * 0x9E3779B97F4A7C15L + channel * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        // The low 16 bits span 0 to 65535; dividing by 32767.5 and subtracting 1 maps them to -1
        // and 1 inclusive.
        return (h & 0xFFFF) / 32767.5F - 1.0F;
    }

    public static class State extends BlockEntityRenderState {

        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();

        Direction facing = Direction.NORTH;
        float progress;
        long tick;
    }
}
