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
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.chemistry.ReactionVatBlockEntity;

/**
 * Animated model for the {@link ReactionVatBlockEntity}.
 *
 * <p>Draws the contents tinted in {@link ProcessTankRenderer#mediumColor the
 * medium's colour}, a stirring paddle driven by a shared
 * {@link CentrifugeRenderer.Motion}, and bubbles on the surface while the vat
 * works or runs hot.
 *
 * <p>The rim lamp and the body's shimmer are drawn by {@link StatusLampRenderer}.
 */
public class ReactionVatRenderer implements BlockEntityRenderer<ReactionVatBlockEntity, ReactionVatRenderer.State> {

    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0f, 12.0f, 2.5f, 3.0f, 14.0f, 3.0f);

    private static final Identifier PADDLE_TEX  =
            MachineRenderHelper.texture("reaction_vat_paddle");

    /** Bubble layer drawn on the liquid surface. */
    private static final Identifier BUBBLES_TEX =
            MachineRenderHelper.texture("reaction_vat_bubbles");

    /** Interior footprint of the vat. */
    private static final float IN_X0 = 2.1f / 16.0f;
    private static final float IN_X1 = 13.9f / 16.0f;
    private static final float IN_Z0 = 4.1f / 16.0f;
    private static final float IN_Z1 = 11.9f / 16.0f;

    /** The floor of the interior. */
    private static final float IN_Y0 = 3.0f / 16.0f;

    /** Height the contents reach when full. */
    private static final float IN_HEIGHT = 8.0f / 16.0f;

    /** Run-up time handed to {@link CentrifugeRenderer.Motion}, in ticks. */
    private static final float RUN_UP_TICKS = 20.0f;

    /** Run-down time handed to {@link CentrifugeRenderer.Motion}, in ticks. */
    private static final float RUN_DOWN_TICKS = 20.0f;

    /** Degrees the paddle turns per unit of motion phase. */
    private static final float DEGREES_PER_TICK = 12.0f;

    /** Colour for a batch whose contents cannot be named. */
    private static final int UNKNOWN_RGB = 0x4DB6AC;

    /**
     * Weak keys let a removed block entity's motion be dropped without explicit cleanup; each vat
     * keeps its own paddle speed.
     */
    private final Map<BlockEntity, CentrifugeRenderer.Motion> motions = new WeakHashMap<>();

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        float angle;
        float fill;
        int rgb;
        /** Set while the vat has contents and is working or hot. */
        boolean bubbling;
        int bubbleStep;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(ReactionVatBlockEntity vat) {
        return new AABB(vat.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(ReactionVatBlockEntity vat,
                                   State state,
                                   float partialTick,
                                   Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(vat, state, partialTick, cameraPos, breakProgress);
        state.facing = vat.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(vat, state.lamp, partialTick);

        NeroFluidStorage tank = vat.fluidStorage(null);
        Fluid fluid = tank == null ? Fluids.EMPTY : tank.getFluid();
        long amount = tank == null ? 0L : tank.getAmount();
        long capacity = tank == null ? 0L : tank.getCapacity();
        boolean working = state.lamp.readout == StatusLampRenderer.WORK;

        // The fluid colour is used only with a positive amount, a positive capacity and a real
        // fluid; a zero capacity never reaches the division.
        if (amount > 0L && capacity > 0L && fluid != null && fluid != Fluids.EMPTY) {
            // Any charge shows at least a fifth full.
            state.fill = Mth.clamp(0.2f + 0.8f * amount / capacity, 0.0f, 1.0f);
            state.rgb = ProcessTankRenderer.mediumColor(
                    BuiltInRegistries.FLUID.getKey(fluid).getPath());
        } else if (working) {
            // Working with no visible fluid still shows some contents.
            state.fill = 0.4f;
            state.rgb = UNKNOWN_RGB;
        } else {
            // Empty and idle.
            state.fill = 0.0f;
            state.rgb = UNKNOWN_RGB;
        }
        // A hot batch is tinted toward the heat colour.
        boolean hot = StatusLampRenderer.hot(state.lamp);
        if (hot) {
            // The batch keeps 65% of its own colour and takes 35% of the heat colour.
            state.rgb = MachineRenderHelper.lerpColor(0.35f, state.rgb,
                    MachineRenderHelper.heatColor(StatusLampRenderer.heatFraction(state.lamp)));
        }

        // Fill and colour are already set, so a vat without animation still shows its contents,
        // with a resting paddle and no bubbles.
        if (!state.lamp.animate) {
            state.angle = 0.0f;
            state.bubbling = false;
            return; // No animation: the paddle stays at rest
        }
        CentrifugeRenderer.Motion motion = CentrifugeRenderer.Motion.of(motions, vat);
        motion.advance(state.lamp.time, StatusLampRenderer.motionScale(state.lamp), RUN_UP_TICKS, RUN_DOWN_TICKS);
        // The angle is kept within 0 to 360 degrees so it does not grow without limit as the phase
        // rises.
        state.angle = motion.phase * DEGREES_PER_TICK % 360.0f;
        // A vat with no contents never bubbles, even when hot.
        state.bubbling = state.fill > 0.0f && (working || hot);
        // The bubble pattern steps faster when hot.
        state.bubbleStep = (int) (state.lamp.time / (hot ? 2.0f : 6.0f)) & 3;
    }

    @Override
    public void submit(State state,
                       PoseStack poseStack,
                       SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        final int light = MachineRenderHelper.FULL_BRIGHT;
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);

        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 1.0f);

        // The surface ranges from 3 pixels when empty to 11 pixels when full.
        float surfaceY = IN_Y0 + IN_HEIGHT * state.fill;
        if (state.fill > 0.0f) {
            int rgb = state.rgb;
            collector.order(1).submitCustomGeometry(poseStack,
                    RenderTypes.entityCutout(MachineRenderHelper.FLUID_TEX),
                    (pose, vc) -> MachineRenderHelper.fluidColumn(vc, pose, light, rgb,
                            IN_X0, IN_Y0, IN_Z0, IN_X1, surfaceY, IN_Z1, 0.0f));
        }

        // Paddle shaft.
        collector.order(2).submitCustomGeometry(poseStack,
                RenderTypes.entityCutout(PADDLE_TEX),
                (pose, vc) -> MachineRenderHelper.box(vc, pose, light,
                        7.5f / 16.0f, 4.0f / 16.0f, 7.5f / 16.0f,
                        8.5f / 16.0f, 12.0f / 16.0f, 8.5f / 16.0f));

        // Moving the origin to the block centre makes the spin below turn the blade about the
        // vat's middle, not its corner.
        poseStack.translate(0.5f, 0.0f, 0.5f);
        poseStack.pushPose();
        CentrifugeRenderer.spinY(poseStack, state.angle);
        // Paddle blade, spun about the vat's centre.
        collector.order(2).submitCustomGeometry(poseStack,
                RenderTypes.entityCutout(PADDLE_TEX),
                (pose, vc) -> MachineRenderHelper.box(vc, pose, light,
                        -13.0f / 64.0f, 4.0f / 16.0f, -0.5f / 16.0f,
                         13.0f / 64.0f, 6.5f / 16.0f,  0.5f / 16.0f));
        // This pop only undoes the spin; the centre translation stays for the bubbles, whose quads
        // are centred on the origin.
        poseStack.popPose();

        if (state.bubbling) {
            int rgb = MachineRenderHelper.lerpColor(0.6f, state.rgb, 0xFFFFFF);
            float half = 15.0f / 64.0f;
            // The skin rides a hair above the liquor, or it loses the depth test to it.
            float y = surfaceY + 0.004f;
            boolean violent = StatusLampRenderer.hot(state.lamp);
            poseStack.pushPose();
            // Each step turns the bubble layer by a quarter turn, so the pattern appears to move
            // without another texture.
            CentrifugeRenderer.spinY(poseStack, 90.0f * state.bubbleStep);
            collector.order(3).submitCustomGeometry(poseStack,
                    RenderTypes.entityCutout(BUBBLES_TEX),
                    (pose, vc) -> {
                        MachineRenderHelper.face(vc, pose, light, rgb, 0, 1, 0,
                                -half, y, -half, 0.0f, 0.0f,
                                -half, y,  half, 0.0f, 1.0f,
                                 half, y,  half, 1.0f, 1.0f,
                                 half, y, -half, 1.0f, 0.0f);
                        // A second, higher layer with flipped texture when hot.
                        if (violent) {
                            // The upper layer sits 3/64 of a block higher and uses flipped texture
                            // coordinates, so it does not line up with the lower layer.
                            float y2 = y + 3.0f / 64.0f;
                            MachineRenderHelper.face(vc, pose, light, rgb, 0, 1, 0,
                                    -half, y2, -half, 1.0f, 1.0f,
                                    -half, y2,  half, 1.0f, 0.0f,
                                     half, y2,  half, 0.0f, 0.0f,
                                     half, y2, -half, 0.0f, 1.0f);
                        }
                    });
            poseStack.popPose();
        }

        // This closes the facing push; the centre translation is undone along with it.
        poseStack.popPose();
    }
}
