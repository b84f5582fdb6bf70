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
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.components.CrystalGrowerBlockEntity;

/**
 * Grower + the growth animation. While the grower runs the crystal fills the jar as progress
 * climbs; while it grows on a <em>passive</em> catalyst the crystal creeps up slowly on its own,
 * in a duller tint and with a slower turn.
 */
public class CrystalGrowerRenderer implements BlockEntityRenderer<CrystalGrowerBlockEntity, CrystalGrowerRenderer.State> {

    private static final StatusLampRenderer.Socket SOCKET = StatusLampRenderer.Socket.model(1f, 12f, 0.5f, 3f, 14f, 1f);

    private static final Identifier GLASS_TEX = MachineRenderHelper.texture("crystal_grower_glass");
    private static final Identifier FOG_TEX = MachineRenderHelper.texture("crystal_grower_fog");
    private static final Identifier CRYSTAL_TEX = MachineRenderHelper.texture("crystal_grower_crystal");

    private static final float PX = 1f / 16f;
    private static final float CENTRE = 0.5f;
    private static final float JAR_MIN = 4.5f * PX;
    private static final float JAR_MAX = 11.5f * PX;
    private static final float JAR_Y0 = 5f * PX;
    private static final float JAR_Y1 = 14f * PX;

    /** Height of the clamp the crystal hangs down from. */
    private static final float CLAMP_Y = 11.5f * PX;

    private static final int STEPS = 6; // quantised so the facets stay crisp as it grows
    private static final float FULL_HEIGHT = 6.3f * PX;
    private static final float FULL_HALF_WIDTH = 2.8f * PX;

    /** Fallback passive growth per tick when the catalyst gives no rate. */
    private static final float CREEP = 1f / 6000f;
    /** How close passive growth creeps to full on its own. */
    private static final float CREEP_CAP = 0.97f;

    private static final int GLASS_RGB = 0xA8C4CC;       // pale teal
    private static final int CRYSTAL_LIT_RGB = 0xFFFFFF; // white while actively working
    private static final int CRYSTAL_DARK_RGB = 0x9FB4C0; // duller while creeping passively

    /** Time-based passive growth, so the rate is right at any frame rate. */
    private static final class Growth {
        float lastSync = -1f; // the synced fraction this tracks the passive creep beyond
        float shown;          // the creeping fraction as of the latest game tick
        float prevShown;      // the previous game tick's fraction, for within-tick interpolation
        long lastTick = Long.MIN_VALUE;
    }

    /** Per-grower passive creep, weakly keyed so removed growers drop out. */
    private final Map<CrystalGrowerBlockEntity, Growth> growths = new WeakHashMap<>();

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        float growth; // 0 = empty jar → 1 = full crystal
        float spin;   // facet rotation, degrees
        boolean passive; // grows on its own, catalyst-paced — drives a duller, slower look
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * Reaches one block past the grower on every side, so the crystal and jar are not culled while
     * the block itself is only partly in view.
     */
    public AABB getRenderBoundingBox(CrystalGrowerBlockEntity grower) {
        return new AABB(grower.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(CrystalGrowerBlockEntity grower, State state, float partialTicks,
        Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(grower, state, partialTicks, cameraPosition, crumblingOverlay);
        StatusLampRenderer.extract(grower, state.lamp, partialTicks);
        state.facing = grower.getBlockState().getValue(NeroTechMachineBlock.FACING);
        float synced = grower.progressFraction(partialTicks);
        // Passive when the lamp is dark while the grower still runs.
        state.passive = state.lamp.dark && grower.renderActive();
        // Passive growth creeps client-side between syncs, driven off game time so it's
        // frame-rate independent.
        Level level = grower.getLevel();
        if (level != null && state.lamp.animate && state.passive) {
            // Entries exist only while the grower creeps passively; leaving that state removes the
            // entry again further down.
            Growth g = growths.computeIfAbsent(grower, b -> new Growth());
            long now = level.getGameTime();
            // Any change in the synced fraction, up or down, throws away the local creep, so the
            // server value always wins over the client estimate.
            if (synced != g.lastSync) {
                // Fresh synced value arrived: rebase the creep from it.
                g.lastSync = synced;
                g.shown = synced;
                g.prevShown = synced;
                g.lastTick = now;
            } else if (now != g.lastTick) {
                // Catch-up is clamped to 1..200 ticks, so a long pause or the initial
                // Long.MIN_VALUE tick cannot jump the crystal far; for example a 500-tick gap
                // counts as 200.
                long ticks = Math.min(200, Math.max(1, now - g.lastTick));
                g.lastTick = now;
                // Kept before advancing so the lerp below runs from the previous tick's value to
                // this one.
                g.prevShown = g.shown;
                // Grow at the catalyst's rate, capped short of full and never shrinking.
                float rate = grower.passiveGrowthPerTick();
                // Written as a negated comparison so a NaN rate also falls back to CREEP; at the
                // default, a full 0..1 climb takes 6000 ticks.
                if (!(rate > 0f)) rate = CREEP; // a catalyst with no usable estimate falls back to slow drift
                // The outer max means a value already above CREEP_CAP is held rather than pulled
                // back down to 0.97.
                g.shown = Math.max(g.shown, Math.min(CREEP_CAP, g.shown + rate * ticks));
            }
            // Lerp between the last two game-tick values.
            state.growth = g.prevShown + (g.shown - g.prevShown) * partialTicks;
            // Half the turn speed of the synced path below.
            state.spin = state.lamp.time * 0.3f; // a slow turn
            return;
        }
        state.growth = synced;
        // Otherwise follow the synced progress: turn faster than the passive creep while moving,
        // else hold at a fixed angle.
        state.spin = StatusLampRenderer.moving(state.lamp) ? state.lamp.time * 0.6f : 30f;
        // Entries stay while passive but not animating, so the creep resumes from where it
        // stopped.
        if (!state.passive) {
            growths.remove(grower); // out of passive state — shed the creep entry
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);
        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        // a stable working hum across the whole body while running — quiet, not a pulse
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 0.25f, 0.25f, 0.75f, 0.75f, 1f);

        // A passive grower shows a crystal even at zero growth.
        boolean growing = state.growth > 0f || state.passive;
        // the readout lamp dies when dormant, and the crystal is simply gone with it
        if (growing && state.lamp.readout != StatusLampRenderer.REST) {
            // Growth maps to one of six steps and never below one; growth 0 gives step 1, 0.5
            // gives step 4, and 1.0 gives 7, clamped to 6.
            int step = Mth.clamp(1 + (int) (state.growth * STEPS), 1, STEPS);
            float scale = step / (float) STEPS;
            float height = FULL_HEIGHT * scale;
            // Width runs from 30% of full at scale 0 up to full, so step 1 of 6 is about 0.42 of
            // FULL_HALF_WIDTH.
            float half = FULL_HALF_WIDTH * (0.3f + 0.7f * scale);
            int rgb = state.passive ? CRYSTAL_DARK_RGB : CRYSTAL_LIT_RGB;

            poseStack.pushPose();
            // The crystal hangs down from the clamp height, which is why its geometry runs from y
            // 0 to -height.
            poseStack.translate(CENTRE, CLAMP_Y, CENTRE);
            poseStack.rotate(Axis.YP.rotationDegrees(state.spin));
            // Order 1 puts the crystal before the jar glass at order 2. The one-sided cards are not
            // culled, so the spinning crystal shows from every side.
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutoutNoCull(CRYSTAL_TEX),
                (pose, vc) -> crystal(vc, pose, rgb, half, height));
            poseStack.popPose();
        }

        // the jar fogs over while hot
        Identifier glass = StatusLampRenderer.hot(state.lamp) ? FOG_TEX : GLASS_TEX;
        collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(glass), (pose, vc) -> jar(vc, pose));

        poseStack.popPose();
    }

    /** The crystal as two crossed cards hanging down from the clamp. */
    private static void crystal(VertexConsumer vc, PoseStack.Pose pose, int rgb, float half, float height) {
        // Packed light with both block and sky light at maximum, so the tint is not darkened by
        // its surroundings.
        int light = MachineRenderHelper.FULL_BRIGHT; // full bright
        MachineRenderHelper.face(vc, pose, light, rgb, 0f, 0f, -1f, -half, -height, 0f, 0f, 1f, -half, 0f, 0f, 0f, 0f,
            half, 0f, 0f, 1f, 0f, half, -height, 0f, 1f, 1f); // card along X
        MachineRenderHelper.face(vc, pose, light, rgb, -1f, 0f, 0f, 0f, -height, -half, 0f, 1f, 0f, 0f, -half, 0f, 0f,
            0f, 0f, half, 1f, 0f, 0f, -height, half, 1f, 1f); // card along Z
    }

    /** The jar's four glass walls, open at top and bottom. */
    private static void jar(VertexConsumer vc, PoseStack.Pose pose) {
        int light = MachineRenderHelper.FULL_BRIGHT; // drawn full bright
        float lo = JAR_MIN;
        float hi = JAR_MAX;
        // Each wall is one quad sampling the whole texture (u/v 0..1).
        MachineRenderHelper.face(vc, pose, light, GLASS_RGB, 0f, 0f, -1f, lo, JAR_Y0, lo, 1f, 1f, lo, JAR_Y1, lo, 1f, 0f,
            hi, JAR_Y1, lo, 0f, 0f, hi, JAR_Y0, lo, 0f, 1f); // -Z
        MachineRenderHelper.face(vc, pose, light, GLASS_RGB, 0f, 0f, 1f, hi, JAR_Y0, hi, 1f, 1f, hi, JAR_Y1, hi, 1f, 0f,
            lo, JAR_Y1, hi, 0f, 0f, lo, JAR_Y0, hi, 0f, 1f); // +Z
        MachineRenderHelper.face(vc, pose, light, GLASS_RGB, -1f, 0f, 0f, lo, JAR_Y0, hi, 1f, 1f, lo, JAR_Y1, hi, 1f, 0f,
            lo, JAR_Y1, lo, 0f, 0f, lo, JAR_Y0, lo, 0f, 1f); // -X
        MachineRenderHelper.face(vc, pose, light, GLASS_RGB, 1f, 0f, 0f, hi, JAR_Y0, lo, 1f, 1f, hi, JAR_Y1, lo, 1f, 0f,
            hi, JAR_Y1, hi, 0f, 0f, hi, JAR_Y0, hi, 0f, 1f); // +X
    }
}
