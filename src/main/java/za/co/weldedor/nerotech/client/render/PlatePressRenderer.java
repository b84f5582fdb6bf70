package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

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
import za.co.weldedor.nerotech.machine.metallurgy.PlatePressBlockEntity;

/**
 * Animated model for the {@link PlatePressBlockEntity}.
 *
 * <p>Draws the fitted die on the bed, the ram striking it with its connecting
 * rod up to the crosshead, and a short flash while the ram rests on the die.
 */
public class PlatePressRenderer implements BlockEntityRenderer<PlatePressBlockEntity, PlatePressRenderer.State> {

    private static final Identifier RAM_TEX =
            MachineRenderHelper.texture("plate_press_ram");

    /** The connecting rod between the ram and the crosshead. */
    private static final Identifier ROD_TEX =
            MachineRenderHelper.texture("plate_press_rod");

    private static final Identifier FLASH_TEX =
            MachineRenderHelper.texture("plate_press_flash");

    /** Indexed by the state's {@code die}. */
    private static final Identifier[] DIE_TEX = {
            MachineRenderHelper.texture("plate_press_die_plate"),
            MachineRenderHelper.texture("plate_press_die_rod"),
            MachineRenderHelper.texture("plate_press_die_wafer"),
    };

    private static final String ROD_DIE   = "nerotech:rod_die";
    private static final String WAFER_DIE = "nerotech:wafer_die";

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        /** 0 = plate die, 1 = rod die, 2 = wafer die, −1 = empty. */
        int die = -1;
        /** How far the ram has dropped: 0 at home, 1 resting on the die. */
        float drop;
        /** The press flash, fading after the ram lands. */
        float flash;
    }

    /** One model pixel. */
    private static final float PX = 1.0f / 16.0f;

    /** Underside of the crosshead the connecting rod hangs from. */
    private static final float CROSSHEAD_BOTTOM = 12.0f * PX;

    /** Ram and die footprint. */
    private static final float RAM_MIN = 5.0f * PX;
    private static final float RAM_MAX = 11.0f * PX;

    /** Ram body thickness. */
    private static final float RAM_HEIGHT = 2.0f * PX;

    /** Height of the ram's underside at rest. */
    private static final float RAM_HOME = 10.0f * PX;

    /** How far the ram drops at full stroke. */
    private static final float RAM_TRAVEL = 3.0f * PX;

    /** Footprint of the connecting rod. */
    private static final float ROD_MIN = 7.0f * PX;
    private static final float ROD_MAX = 9.0f * PX;

    /** The die's underside, on the press bed. */
    private static final float DIE_BOTTOM = 6.0f * PX;

    /** The die's top, and so its working face. */
    private static final float DIE_TOP = DIE_BOTTOM + 1.0f * PX;

    /** Height of the flash quad, just above the die. */
    private static final float FLASH_Y = 0.446875f;

    /** Extent of the flash quad before it grows. */
    private static final float FLASH_MIN = 2.0f * PX;
    private static final float FLASH_MAX = 14.0f * PX;

    /** Press strokes per recipe cycle. */
    private static final float STROKES = 3f;

    /** Phase at which the ram has fully dropped and rests on the die. */
    private static final float DROP_END  = 0.25f;
    /** Phase at which the ram starts rising back to its home. */
    private static final float DWELL_END = 0.35f;

    /** While stalled, the ram is held at least this far down. */
    private static final float STALL_HANG = 0.5f;

    /** Where the status lamp sits on the plate press model. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0f, 12.0f, 3.5f, 3.0f, 14.0f, 4.0f);

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * The box is grown by a block on each side so the model is still drawn when the block's own
     * cell is off screen.
     */
    public AABB getRenderBoundingBox(PlatePressBlockEntity press) {
        return new AABB(press.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(PlatePressBlockEntity press,
                                   State state,
                                   float partialTick,
                                   Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(press, state, partialTick, cameraPos, breakProgress);
        state.facing = press.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(press, state.lamp, partialTick);

        String die = press.die();
        // Any non-empty die id other than the rod and wafer dies falls back to index 0, the plate
        // die, so DIE_TEX is never indexed out of range.
        state.die = die.isEmpty() ? -1
                : ROD_DIE.equals(die)   ? 1
                : WAFER_DIE.equals(die) ? 2
                : 0;
        // Both values are reset on every frame because the state object is reused; without this,
        // an idle press would keep the last frame's pose.
        state.drop = 0.0f;
        state.flash = 0.0f;

        StatusLampRenderer.Lamp lamp = state.lamp;
        // With no animation or a REST readout the ram stays home and no flash shows, since drop
        // and flash were already reset to zero above.
        if (!lamp.animate || lamp.readout == StatusLampRenderer.REST) return;

        float stroke = press.progressFraction(partialTick) * STROKES;
        // Only the fractional part is kept, so each third of the recipe's progress replays one
        // full stroke; at progress 0.5 the stroke is 1.5 and the phase is 0.5, the rise of the
        // second stroke.
        float phase  = stroke - Mth.floor(stroke);

        if (phase < DROP_END) {
            float t = phase / DROP_END;
            // At phase 0.125, t is 0.5 and the drop is 0.25, so the ram starts slowly and lands at
            // full speed when t reaches 1.
            state.drop = t * t;                        // gravity-like accelerate onto the die
        } else if (phase < DWELL_END) {
            state.drop = 1.0f;
            float fade = (phase - DROP_END) / (DWELL_END - DROP_END);
            // The flash starts at full strength on landing and reaches zero at DWELL_END; halfway
            // through the dwell it is 0.5.
            state.flash = 1.0f - fade;                 // impression flash on "impact"
        } else {
            float t = (phase - DWELL_END) / (1.0f - DWELL_END);
            // At t = 0 the drop is still 1, so the rise starts where the dwell left off; at t =
            // 0.5 the drop is 0.5, and at t = 1 the ram is home again.
            state.drop = 1.0f - t * t * (3.0f - 2.0f * t); // smoothstep rise back up
        }

        if (StatusLampRenderer.stalled(lamp)) {        // frozen mid-cycle
            state.flash = 0.0f;
            // A stalled press never shows the ram near home or a flash; any drop below half is
            // raised to STALL_HANG.
            if (state.drop < STALL_HANG) state.drop = STALL_HANG;
        }
    }

    @Override
    public void submit(State state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        final int light = state.lightCoords;
        // Every push here is matched by the pop at the end, so the facing rotation does not leak
        // into later renderers.
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        // The fitted die, resting on the bed.
        if (state.die >= 0) {
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(DIE_TEX[state.die]),
                    (pose, vc) -> MachineRenderHelper.box(vc, pose, light,
                            RAM_MIN, DIE_BOTTOM, RAM_MIN, RAM_MAX, DIE_TOP, RAM_MAX));
        }
        // At full drop the underside is 10 - 3 = 7 pixels, exactly DIE_TOP, so the ram sits on the
        // die face without overlapping it.
        float ramBottom = RAM_HOME - RAM_TRAVEL * state.drop;
        float ramTop = ramBottom + RAM_HEIGHT;
        // The connecting rod bridges the gap between the ram and the crosshead.
        if (ramTop < CROSSHEAD_BOTTOM) {
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(ROD_TEX),
                    (pose, vc) -> MachineRenderHelper.box(vc, pose, light,
                            ROD_MIN, ramTop, ROD_MIN, ROD_MAX, CROSSHEAD_BOTTOM, ROD_MAX));
        }
        // The ram itself.
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(RAM_TEX),
                (pose, vc) -> MachineRenderHelper.box(vc, pose, light,
                        RAM_MIN, ramBottom, RAM_MIN, RAM_MAX, ramTop, RAM_MAX));

        // Press flash while the ram rests on the die.
        if (state.flash > 0.0f) {
            int rgb = MachineRenderHelper.lerpColor(state.flash, 0x24D0DE, 0xFFFFFF);
            // At full flash the inset is 0; as the flash fades to 0 the quad grows by up to one
            // pixel on each side.
            float inset = (1.0f - state.flash) * PX;   // expand slightly as it fades
            float lo = FLASH_MIN - inset;
            float hi = FLASH_MAX + inset;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FLASH_TEX),
                    (pose, vc) -> MachineRenderHelper.face(vc, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
                            0, 1, 0,  lo, FLASH_Y, lo, 0, 0,
                            lo, FLASH_Y, hi, 0, 1,
                            hi, FLASH_Y, hi, 1, 1,
                            hi, FLASH_Y, lo, 1, 0));
        }

        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 1.0f);
        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        poseStack.popPose();
    }
}
