/*
 * Draws a machine's status lamp and nothing else, in two steps over a reusable State.
 * extractRenderState copies the block's facing and the lamp's data out of the block entity into
 * the State. submit later reads only that State: it turns the pose to the copied facing and hands
 * the lamp to StatusLampRenderer on the standard socket. Subclasses add nothing and only fix the
 * block entity type.
 */
package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** Base of the renderers that draw nothing but a machine's status lamp on its front. */
public abstract class LampOnlyRenderer<T extends NeroTechMachineBlockEntity>
        implements BlockEntityRenderer<T, LampOnlyRenderer.State> {

    /**
     * Per-block snapshot that submit draws from; the lamp object is created once with the State
     * and refilled in place on each extraction.
     */
    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        /**
         * North is the start value because rotateToFacing leaves a north-facing model untouched,
         * so an unfilled State draws unrotated.
         */
        Direction facing = Direction.NORTH;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T machine, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The base call fills the shared render-state fields first; the two lines below then add
        // the facing and the lamp.
        BlockEntityRenderer.super.extractRenderState(machine, state, partialTick, cameraPos, breakProgress);
        state.facing = machine.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(machine, state.lamp, partialTick);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        // The push and the matching pop below keep the facing rotation from carrying over into
        // whatever is drawn after this block.
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);
        StatusLampRenderer.submit(state.lamp, poseStack, collector, StatusLampRenderer.Socket.STANDARD);
        poseStack.popPose();
    }
}
