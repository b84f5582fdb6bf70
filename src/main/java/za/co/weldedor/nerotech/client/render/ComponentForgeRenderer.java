package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.components.ComponentForgeBlockEntity;

/**
 * The Component Forge — two booms reaching from their shoulders toward the
 * cradle, a run light on the front, and a turning hologram with the result
 * item while a job is under way.
 *
 * <p>The booms extend while the readout is WORK or STALL and fold back otherwise,
 * dipping in turn as the build progresses. The run light glides between two
 * colours while the readout is WORK.</p>
 */
public class ComponentForgeRenderer implements BlockEntityRenderer<ComponentForgeBlockEntity, ComponentForgeRenderer.State> {

    /** Redstone-lamp glowblock on the front face. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, -0.5F, 3.0F, 14.0F, 0.0F);

    private static final Identifier ARM_TEX = MachineRenderHelper.texture("component_forge_arm");
    private static final Identifier HOLO_TEX = MachineRenderHelper.texture("component_forge_holo");

    /** Model pixel, as a fraction of a block. */
    private static final float PX = 0.0625F;
    /** Shoulder pivot of each boom. */
    private static final float SHOULDER_Y = 13 * PX;
    private static final float SHOULDER_Z = 14 * PX;
    private static final float SHOULDER_WEST_X = 3 * PX;
    private static final float SHOULDER_EAST_X = 13 * PX;
    /** Folded reach. */
    private static final float FOLDED = 2.5F * PX;

    /** Nozzle height and offset from centre, hovering and touching. */
    private static final float HOVER_Y = 13.5F * PX;
    private static final float TOUCH_Y = 0.7125F;
    private static final float HOVER_OFF = 0.1F;
    private static final float TOUCH_OFF = 0.04375F;
    /** Cradle centre. */
    private static final float CENTRE = 0.5F;

    /** Boom half-thickness, in blocks. */
    private static final float ARM_HALF = 0.028125F;

    /** Nozzle dips per build cycle. */
    private static final float TOUCHES = 4F;
    /** Fraction of the gap to the target the booms close each game tick. */
    private static final double EASE = 0.25;
    /** Z offset of the run light on the front face. */
    private static final float BODY_FRONT_Z = 0.0585F;

    /** Per-frame render state. */
    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        /** 0 folded → 1 reaching for the cradle. */
        float extend;
        /** 0..1 through the build cycle (drives the dips). */
        float progress;
        /** The result item, submitted over the hologram. */
        final ItemStackRenderState result = new ItemStackRenderState();
        boolean hasResult;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(ComponentForgeBlockEntity forge) {
        // Keep the booms and hologram framed.
        return new AABB(forge.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(ComponentForgeBlockEntity forge, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(forge, state, partialTick, cameraPos, breakProgress);
        StatusLampRenderer.extract(forge, state.lamp, partialTick);
        state.facing = forge.getBlockState().getValue(NeroTechMachineBlock.FACING);
        state.progress = forge.progressFraction(partialTick);
        // The current result's item model, shown over the hologram.
        Level level = forge.getLevel();
        ItemStack result = forge.currentResult();
        state.hasResult = level != null && !result.isEmpty();
        if (state.hasResult) {
            // The block position, packed and cut to an int, seeds the item model so the same block
            // picks the same variant each frame.
            Minecraft.getInstance().getItemModelResolver().updateForTopItem(state.result, result,
                    ItemDisplayContext.GROUND, level, null, (int) forge.getBlockPos().asLong());
        }

        // With no level or no animation the booms are drawn folded and the eased position is left
        // untouched.
        if (level == null || !state.lamp.animate) {
            state.extend = 0F;
            return;
        }
        // The booms reach out while the readout is WORK or STALL.
        double target = state.lamp.readout == StatusLampRenderer.WORK || state.lamp.readout == StatusLampRenderer.STALL ? 1.0 : 0.0;
        // Advance only on a new game tick, so the ease doesn't depend on frame rate.
        long tick = level.getGameTime();
        // First sight starts at the target, so a forge that is already running shows its booms out
        // at once rather than swinging out.
        if (!forge.displayInit) {
            // prevDisplayPos and displayPos live on the block entity, so this ease is kept per
            // forge.
            forge.prevDisplayPos = forge.displayPos = target;
            forge.displayInit = true;
            forge.displayLastTick = tick;
        } else if (tick != forge.displayLastTick) {
            forge.displayLastTick = tick;
            forge.prevDisplayPos = forge.displayPos;
            // Each tick closes a quarter of the gap: from 0 toward 1 it reads 0.25, 0.4375, 0.578,
            // never quite reaching the target.
            forge.displayPos += (target - forge.displayPos) * EASE;
        }
        // Blend between the last two tick values by partialTick so motion is smooth between ticks.
        state.extend = (float) (forge.prevDisplayPos + (forge.displayPos - forge.prevDisplayPos) * partialTick);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 0.5F);

        // The two booms dip in turn as the build progresses.
        float wave = Mth.sin(state.progress * TOUCHES * (float) (Math.PI * 2));
        // One boom per shoulder, mirrored: west reaches with sign -1, east with +1.
        stalk(poseStack, collector, SHOULDER_WEST_X, -1F, state.extend, Math.max(0F, wave));
        stalk(poseStack, collector, SHOULDER_EAST_X, +1F, state.extend, Math.max(0F, -wave));

        boolean working = state.lamp.readout == StatusLampRenderer.WORK;
        // The hologram shows only while a job is under way.
        boolean job = state.lamp.readout != StatusLampRenderer.REST && state.progress > 0.03F
                && state.lamp.animate;
        if (working) {
            // The run light glides between two colours.
            float glide = 0.5F + 0.5F * Mth.sin(state.lamp.time * (float) (Math.PI * 2) / 40F);
            int rgb = MachineRenderHelper.lerpColor(glide, 0x24D0DE, 0x82F8FF);
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.FLUID_TEX),
                    (pose, c) -> MachineRenderHelper.lampQuad(c, pose, rgb, 4F / 16F, 4F / 16F, 12.5F / 16F, 4.5F / 16F, BODY_FRONT_Z));
        }
        if (job) {
            float p = state.progress;
            // Two crossed quads that grow and shift colour with progress.
            float r = (0.9F + 1.8F * p) * PX;
            int rgb = MachineRenderHelper.lerpColor(p, 0x107682, 0x82F8FF);
            // Three degrees per tick in radians while working; otherwise held at a fixed 0.6
            // radian angle.
            float spin = working ? state.lamp.time * 3F * (float) (Math.PI / 180) : 0.6F; // turns only while working
            poseStack.pushPose();
            poseStack.translate(CENTRE, 0.725F + r, CENTRE);
            rotate(poseStack, Axis.YP, spin);
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(HOLO_TEX),
                    (pose, c) -> {
                        MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb, 0, 0, -1, -r,-r,0, 0,1, -r,r,0, 0,0, r,r,0, 1,0, r,-r,0, 1,1);
                        MachineRenderHelper.face(c, pose, MachineRenderHelper.FULL_BRIGHT, rgb, -1, 0, 0, 0,-r,-r, 0,1, 0,r,-r, 0,0, 0,r,r, 1,0, 0,-r,r, 1,1);
                    });
            if (state.hasResult) {
                // The result item, scaled up as the build progresses.
                float s = 0.12F + 0.22F * p;
                // Shift down by a quarter of the scale before scaling, which centres the item
                // inside the hologram.
                poseStack.translate(0, -0.25F * s, 0);
                poseStack.scale(s, s, s);
                state.result.submit(poseStack, collector, MachineRenderHelper.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
            }
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /** One boom: a spar from its shoulder toward the cradle, with a nozzle cap at the end. */
    private static void stalk(PoseStack poseStack, SubmitNodeCollector collector, float shoulderX, float side,
                              float extend, float dip) {
        // Where this nozzle points when fully extended; dip moves it from hovering to touching.
        float reachX = CENTRE + side * Mth.lerp(dip, HOVER_OFF, TOUCH_OFF);
        float reachY = Mth.lerp(dip, HOVER_Y, TOUCH_Y);
        // Folded, the tip sits just above the shoulder.
        float tipX = Mth.lerp(extend, shoulderX, reachX);
        // Folded tip height is 15.5 pixels, half a pixel under the top of the block.
        float tipY = Mth.lerp(extend, PX * (16 - 1.0F / 2), reachY);
        float tipZ = Mth.lerp(extend, SHOULDER_Z, CENTRE);

        float dx = tipX - shoulderX, dy = tipY - SHOULDER_Y, dz = tipZ - SHOULDER_Z;
        float length = Mth.sqrt(dx * dx + dy * dy + dz * dz);
        // A tip on the shoulder gives zero length, where the aim angles are undefined, so nothing
        // is drawn.
        if (length < 1.0E-4F) {
            return;
        }
        // Aim the boom at the tip: yaw about Y, then tip its +Y (the long axis) over onto the aim.
        float yaw = (float) Math.atan2(dx, dz);
        // Clamped because rounding can push dy/length just past ±1, where acos returns NaN.
        float pitch = (float) Math.acos(Mth.clamp(dy / length, -1F, 1F));
        poseStack.pushPose();
        poseStack.translate(shoulderX, SHOULDER_Y, SHOULDER_Z);
        rotate(poseStack, Axis.YP, yaw);
        rotate(poseStack, Axis.XP, pitch);
        collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(ARM_TEX),
                (pose, c) -> boom(c, pose, length));
        poseStack.popPose();
    }

    /** The boom as boxes — a spar, a shoulder cuff and a nozzle cap. */
    private static void boom(VertexConsumer c, PoseStack.Pose pose, float length) {
        final int light = MachineRenderHelper.FULL_BRIGHT;
        float h = 0.0478125F; // shoulder cuff, proud of the spar

        MachineRenderHelper.box(c, pose, light, -h, -h, -h, h, h, h);               // shoulder cuff
        MachineRenderHelper.box(c, pose, light, -ARM_HALF, 0, -ARM_HALF, ARM_HALF, length, ARM_HALF); // spar
        // The cap sits over the last 1.2 pixels of the spar, ending flush with the tip.
        MachineRenderHelper.box(c, pose, light, -h, length - PX * 1.2F, -h, h, length, h);            // nozzle cap
    }

    private static void rotate(PoseStack poseStack, Axis axis, float radians) {
        poseStack.rotate(axis.rotation(radians));
    }
}
