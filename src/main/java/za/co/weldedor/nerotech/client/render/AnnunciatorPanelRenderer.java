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
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.utility.AnnunciatorPanelBlockEntity;

/**
 * Renders the Annunciator Panel's five alarm columns.
 *
 * <p>For every alarm bit that is set, a {@link #WARN_RGB} lamp quad is drawn over its lens and a
 * glyph quad over its glyph cell. A freshly latched ({@link AnnunciatorPanelBlockEntity#freshMask()
 * fresh}) alarm blinks with {@link #BLINK_PERIOD} while render animations are enabled; otherwise it
 * stays lit. The blink phase is taken from the level game time when the render state is extracted.</p>
 */
public class AnnunciatorPanelRenderer
        implements BlockEntityRenderer<AnnunciatorPanelBlockEntity, AnnunciatorPanelRenderer.State> {

    /** The glyph texture. */
    private static final Identifier GLYPH_TEX = MachineRenderHelper.texture("annunciator_panel_glyphs");

    /** Number of alarm inputs, in mask-bit order. */
    private static final int ALARMS = 5;

    /** The warn lamp + glyph color. */
    private static final int WARN_RGB = 0xFFB238;

    /** Ticks per blink cycle for a freshly latched alarm (5 on, 5 off). */
    private static final int BLINK_PERIOD = 10;

    /** One face pixel is 1/32 of a face. */
    private static final float FACE_PX = 32f / 1024f;

    /**
     * Unused here.
     */
    private static final float GAP = 0.004F;

    /** The warn-lamp face z. */
    private static final float LENS_Z = 0.83975F;

    /** The glyph face z. */
    private static final float FACE_Z = 0.871F;

    /** Lens row in face-pixel units. */
    private static final int LENS_Y0 = 6;
    private static final int LENS_Y1 = 10;

    /** Column geometry: five 4-px lenses at a 5-px pitch. */
    private static final int LENS_X0 = 4;
    private static final int LENS_PITCH = 5;
    private static final int LENS_WIDTH = 4;

    /** Glyph cells in face pixels {px0, py0, px1, py1}, one per alarm. */
    private static final int[][] GLYPH = {
            {4, 12, 10, 19},
            {8, 20, 15, 27},
            {13, 12, 19, 19},
            {17, 20, 24, 27},
            {22, 12, 28, 19}
    };

    /** The facing and the alarm bits to draw this frame. */
    public static class State extends BlockEntityRenderState {

        Direction facing = Direction.NORTH;
        // alarm bits with a blinking (fresh) alarm's visible phase already folded in
        int lit;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
            AnnunciatorPanelBlockEntity panel, State state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(panel, state, partialTick, cameraPos, breakProgress);
        state.facing = panel.getBlockState().getValue(NeroTechMachineBlock.FACING);

        // Only the low five bits count; higher alarm bits are dropped.
        int mask = panel.alarmMask() & ((1 << ALARMS) - 1);
        // A fresh bit only counts when its alarm is also set.
        int fresh = panel.freshMask() & mask;
        Level level = panel.getLevel();
        // Fresh alarms are hidden during the second half of each blink period.
        boolean blinkOff = fresh != 0
                && level != null
                && NeroTechConfig.renderAnimationsEnabled()
                && (level.getGameTime() % BLINK_PERIOD) >= BLINK_PERIOD / 2;
        // During the off half only the fresh alarms are cleared; older latched alarms stay lit.
        state.lit = blinkOff ? mask & ~fresh : mask;
    }

    @Override
    public void submit(
            State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        int lit = state.lit;
        // Nothing is lit, so no geometry is submitted and the pose stack is left untouched.
        if (lit == 0) {
            return; // all clear: nothing to draw
        }

        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        // Lamps and glyphs are submitted in separate order-1 batches because each uses its own
        // texture.
        var lamps = collector.order(1);
        lamps.submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX), (pose, c) -> {
            for (int k = 0; k < ALARMS; k++) {
                // Bit k of lit is alarm column k.
                if ((lit >> k & 1) == 0) {
                    continue;
                }
                // LENS_Y1 is the lower edge in model y: face py maps to model y = 1 - py/32.
                int x0 = LENS_X0 + LENS_PITCH * k;
                MachineRenderHelper.lampQuad(c, pose, WARN_RGB,
                        modelX(x0 + LENS_WIDTH), modelY(LENS_Y1), modelX(x0), modelY(LENS_Y0), LENS_Z);
            }
        });

        var glyphs = collector.order(1);
        glyphs.submitCustomGeometry(poseStack, RenderTypes.entityCutout(GLYPH_TEX), (pose, c) -> {
            for (int k = 0; k < ALARMS; k++) {
                if ((lit >> k & 1) == 0) {
                    continue;
                }
                int[] g = GLYPH[k];
                glyphQuad(c, pose, g[0], g[1], g[2], g[3]);
            }
        });

        poseStack.popPose();
    }

    /** Face pixels (32 per face) to model x, mirrored. */
    private static float modelX(int facePx) {
        // The mirror puts face px 0 at model x = 1, e.g. px 8 maps to 0.75.
        return 1f - facePx * FACE_PX;
    }

    /** Face pixels (y-down, 32 per face) to model y. */
    private static float modelY(int facePx) {
        // Y-down face pixels map to model y-up: px 0 is the top, y = 1.
        return 1f - facePx * FACE_PX;
    }

    /**
     * The full-bright glyph quad over one cell {@code [px0, px1] × [py0, py1]} (face px, y-down),
     * tinted with {@link #WARN_RGB}.
     */
    private static void glyphQuad(
            VertexConsumer c, PoseStack.Pose pose, int px0, int py0, int px1, int py1) {
        float xLow = modelX(px1);
        float xHigh = modelX(px0);
        float yLow = modelY(py1);
        float yHigh = modelY(py0);
        // UVs use the same px/32 scale, so each glyph cell samples its own matching region of the
        // glyph texture.
        float u0 = px0 * FACE_PX;
        float u1 = px1 * FACE_PX;
        float v0 = py0 * FACE_PX;
        float v1 = py1 * FACE_PX;
        // Full-bright light, and the normal (0, 0, -1) faces -z.
        MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, WARN_RGB, 0f, 0f, -1f,
                xLow, yLow, FACE_Z, u1, v1,
                xLow, yHigh, FACE_Z, u1, v0,
                xHigh, yHigh, FACE_Z, u0, v0,
                xHigh, yLow, FACE_Z, u0, v1);
    }
}
