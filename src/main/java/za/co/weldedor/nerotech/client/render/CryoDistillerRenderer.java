package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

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
import za.co.weldedor.nerotech.machine.chemistry.CryoDistillerBlockEntity;

/**
 * The Cryo-Distiller — a frost column hanging down the sleeve whose length
 * follows the machine's state and, while working, its progress, plus a
 * scrolling vapour plume while it works.
 */
public class CryoDistillerRenderer implements BlockEntityRenderer<CryoDistillerBlockEntity, CryoDistillerRenderer.State> {

    /** Redstone-lamp glowblock on the front face. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, 0.5F, 3.0F, 14.0F, 1.0F);

    /** The frost texture, used on every face of the column. */
    private static final Identifier FROST_TEX = MachineRenderHelper.texture("cryo_distiller_frost");
    /** The vapour plume, scrolled while the distiller works. */
    private static final Identifier VAPOUR_TEX = MachineRenderHelper.texture("cryo_distiller_vapour");

    /** The sleeve's inner bore and its top, in blocks. */
    private static final float SLEEVE_0 = 4.85F / 16F;   // x / z, low
    /**
     * The bore spans 4.85 to 11.15 pixels, about 0.303 to 0.697 of a block.
     */
    private static final float SLEEVE_1 = 11.15F / 16F;  // x / z, high
    /**
     * Just over 1.0 so the column's top face doesn't z-fight with the block's top.
     */
    private static final float SLEEVE_TOP = 1.003125F;

    /**
     * 13 pixels is the full hang; reach multiplies this.
     */
    private static final float COLUMN_HEIGHT = 13F / 16F;

    /** Column reach at rest, as a fraction of the column height. */
    private static final float REST_REACH = 5F / 13F;
    /** Column reach for readout STALL. */
    private static final float STALL_REACH = 2.5F / 16F / COLUMN_HEIGHT;
    /** Extra reach added over a full working cycle. */
    private static final float WORK_SPAN = 7F / 13F;
    /** Ticks for the column to grow through its full range. */
    private static final float GROW_TICKS = 60F;
    /** The melt is quicker than the growth. */
    private static final float MELT_TICKS = 30F;

    /** Pale frost tint. */
    private static final int FROST_RGB = 0xE4F2FA;

    /** Smoothed column reach per distiller. */
    private final Map<BlockEntity, CentrifugeRenderer.Motion> motions = new WeakHashMap<>();

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        /** Column reach, as a fraction of the column height. */
        float reach;
        /** Whether the vapour plume is drawn. */
        boolean vapour;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(CryoDistillerBlockEntity distiller) {
        return new AABB(distiller.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(CryoDistillerBlockEntity distiller, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(distiller, state, partialTick, cameraPos, breakProgress);
        state.facing = distiller.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(distiller, state.lamp, partialTick);

        float target;
        switch (state.lamp.readout) {
            case StatusLampRenderer.WORK: // working — grow past rest with progress
                // Working reach runs from 5/13 at no progress to 12/13 at full progress.
                target = REST_REACH + WORK_SPAN * distiller.progressFraction(partialTick);
                break;
            case StatusLampRenderer.STALL: // a short column
                // 2.5 pixels of a 13 pixel column, about 0.19.
                target = STALL_REACH;
                break;
            case StatusLampRenderer.HOT: // no column
                target = 0F;
                break;
            default: // resting column
                target = REST_REACH;
                break;
        }

        if (!state.lamp.animate) {
            // Not animating: a still column at rest, or none for readout HOT.
            state.reach = state.lamp.readout == StatusLampRenderer.HOT ? 0F : REST_REACH;
            state.vapour = false;
            return;
        }

        CentrifugeRenderer.Motion motion = CentrifugeRenderer.Motion.of(motions, distiller);
        // Growing a full 1.0 of reach takes 60 ticks, melting it 30.
        motion.advance(state.lamp.time, target, GROW_TICKS, MELT_TICKS);
        // The eased value is the reach itself; the Motion's phase goes unused here.
        state.reach = motion.speed;
        // The vapour plume runs only while working.
        state.vapour = state.lamp.readout == StatusLampRenderer.WORK;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        final int light = MachineRenderHelper.FULL_BRIGHT;

        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 0.3125F, 0.3125F, 0.6875F, 0.6875F, 1.0F);

        // Below 2% the column is too thin to matter, so none is drawn.
        if (state.reach > 0.02F) {
            // Reach 1 hangs the column 13 pixels down from the sleeve top; reach 5/13 hangs it 5
            // pixels.
            float bottom = SLEEVE_TOP - COLUMN_HEIGHT * state.reach;
            // One box across the sleeve, hanging down from its top.
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(FROST_TEX),
                    (pose, c) -> MachineRenderHelper.box(c, pose, light, FROST_RGB,
                            SLEEVE_0, bottom, SLEEVE_0, SLEEVE_1, SLEEVE_TOP, SLEEVE_1));
        }

        // The vapour plume, scrolling over time.
        if (state.vapour) {
            // Negative and growing with time, so the plume texture scrolls in a steady direction.
            float scroll = -state.lamp.time * 0.015F;
            collector.order(2).submitCustomGeometry(poseStack, RenderTypes.entityCutout(VAPOUR_TEX),
                    (pose, c) -> MachineRenderHelper.shimmerQuads(c, pose, FROST_RGB,
                            3F / 16F, 3F / 16F, 13F / 16F, 13F / 16F, 10F / 16F, 4F / 16F, scroll));
        }

        poseStack.popPose();
    }
}
