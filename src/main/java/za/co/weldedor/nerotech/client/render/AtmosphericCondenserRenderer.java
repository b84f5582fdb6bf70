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

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.chemistry.AtmosphericCondenserBlockEntity;

/**
 * Renders the Atmospheric Condenser: its status lamp, a window tinted with the stored gas colour,
 * drops running down the window while the machine moves, and a top louvre that spins while running
 * or is covered by a shutter when the machine is stalled or the atmosphere cannot be condensed.
 *
 * <p>The louvre's rotation is integrated through the shared {@link CentrifugeRenderer.Motion}, scaled
 * by the condenser's draw rate, so it ramps up and down instead of jumping.</p>
 */
public class AtmosphericCondenserRenderer
        implements BlockEntityRenderer<AtmosphericCondenserBlockEntity, AtmosphericCondenserRenderer.State> {

    /** The status lamp socket. */
    private static final StatusLampRenderer.Socket SOCKET = StatusLampRenderer.Socket.model(1f, 12f, 1f, 3f, 14f, 1.5f);

    /** The spinning louvre (two crossed walls). */
    private static final Identifier LOUVRE_TEX = MachineRenderHelper.texture("atmospheric_condenser_louvre");

    /** The shutter that covers the louvre when it is shut. */
    private static final Identifier SHUTTER_TEX = MachineRenderHelper.texture("atmospheric_condenser_shutter");

    /** Louvre yaw in degrees per unit of motion phase. */
    private static final float DEGREES_PER_TICK = 1.5F;

    /** Ramp time for the louvre's spin-up and spin-down. */
    private static final float RAMP_TICKS = 30F;

    // The gas window in face model space.
    private static final float WIN_X0 = 0.375F;
    private static final float WIN_X1 = 0.625F;
    private static final float WIN_Y0 = 0.1875F;
    private static final float WIN_Y1 = 0.375F;
    private static final float WIN_Z = 0.1835F;

    /** Drop quad size. */
    private static final float DROP_W = 0.03125F;
    private static final float DROP_H = 0.046875F;

    /**
     * Motion is kept per block entity. Weak keys let entries for unloaded block entities be
     * dropped without any explicit cleanup.
     */
    private final Map<BlockEntity, CentrifugeRenderer.Motion> motions = new WeakHashMap<>();

    /** The facing, lamp state, louvre angle, gas colour and drip phase extracted for this frame. */
    public static class State extends BlockEntityRenderState {

        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        float angle;
        boolean shut;
        boolean hasGas;
        int gasRgb;
        boolean dripping;
        // 0..1 drip phase; each drop runs at its own offset of this cycle
        float drip;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public AABB getRenderBoundingBox(AtmosphericCondenserBlockEntity condenser) {
        // The bounds are inflated by one block so that parts drawn outside the block cell are not
        // culled.
        return new AABB(condenser.getBlockPos()).inflate(1.0);
    }

    @Override
    public void extractRenderState(AtmosphericCondenserBlockEntity condenser, State st, float partialTicks,
                                   Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(condenser, st, partialTicks, cameraPos, crumblingOverlay);
        st.facing = condenser.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(condenser, st.lamp, partialTicks);
        // The louvre is shut when the machine is stalled or the atmosphere cannot be condensed.
        st.shut = StatusLampRenderer.stalled(st.lamp) || !condenser.renderAtmosphere().condensable();
        // The gas storage may be null or empty; hasGas guards every later use of getGas().
        NeroGasStorage gasStorage = condenser.gasStorage(null);
        st.hasGas = gasStorage != null
                && gasStorage.getAmount() > 0
                && gasStorage.getGas() != null;
        // The colour is picked from the gas's identifier path.
        st.gasRgb = st.hasGas
                ? ProcessTankRenderer.mediumColor(gasStorage.getGas().getPath())
                : 0;
        // With animation off, the louvre is held at 0 degrees and no drops are drawn. The motion
        // is not advanced, so it does not integrate while paused.
        if (!st.lamp.animate) {
            st.angle = 0F;
            st.dripping = false;
            return;
        }
        CentrifugeRenderer.Motion motion = CentrifugeRenderer.Motion.of(motions, condenser);
        // Target speed is the lamp's motion scale times the draw rate, with the same 30-tick ramp
        // up and down.
        motion.advance(st.lamp.time, StatusLampRenderer.motionScale(st.lamp) * condenser.renderDrawRate(),
                RAMP_TICKS, RAMP_TICKS);
        // Phase grows without bound; modulo keeps the angle in [0, 360).
        st.angle = (motion.phase * DEGREES_PER_TICK) % 360F;
        st.dripping = StatusLampRenderer.moving(st.lamp);
        // The drip cycle repeats every 1/0.03, about 33.3 units of phase.
        st.drip = (motion.phase * 0.03F) % 1F;
    }

    @Override
    public void submit(State st, PoseStack pose, SubmitNodeCollector submit, CameraRenderState camera) {
        // Full-bright packed light, used for the shutter and louvre boxes.
        int light = MachineRenderHelper.FULL_BRIGHT;
        pose.pushPose();
        MachineRenderHelper.rotateToFacing(pose, st.facing);
        StatusLampRenderer.submit(st.lamp, pose, submit, SOCKET);
        StatusLampRenderer.submitShimmer(st.lamp, pose, submit, 1f);
        // Gas colour tint over the window.
        if (st.hasGas) {
            // The gas colour is blended 45% toward a dark teal, so the window reads as a stain.
            int stainRgb = MachineRenderHelper.lerpColor(0.45F, st.gasRgb, 0x08282F);
            submit.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
                    (entry, vc) -> MachineRenderHelper.lampQuad(vc, entry, stainRgb, WIN_X0, WIN_Y0, WIN_X1, WIN_Y1, WIN_Z));
        }
        // Three drops falling down the window, in the gas colour lerped toward white.
        if (st.dripping) {
            int tailRgb = st.hasGas
                    ? MachineRenderHelper.lerpColor(0.5F, st.gasRgb, 0xFFFFFF)
                    : 0xCFEFF5;
            float dripPhase = st.drip;
            submit.order(2).submitCustomGeometry(pose, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
                    (entry, vc) -> {
                        for (int i = 0; i < 3; i++) {
                            // The three drops are offset by 0.37 of a cycle, so they never fall
                            // together.
                            float t = (dripPhase + i * 0.37F) % 1F;
                            // Drop columns sit 0.75, 2.0 and 3.25 px in from the window's left
                            // edge.
                            float cx = WIN_X0 + (0.75F + i * 1.25F) / 16F;
                            // A drop slides from y = 0.328 at t = 0 to 0.1875 at t = 1, which is
                            // the window's bottom edge, WIN_Y0.
                            float cy = 0.328125F - t * 0.140625F;
                            MachineRenderHelper.lampQuad(vc, entry, tailRgb,
                                    cx, cy, cx + DROP_W, cy + DROP_H, 0.1815F);
                        }
                    });
        }
        if (st.shut) {
            submit.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(SHUTTER_TEX), (entry, vc) ->
                    MachineRenderHelper.box(vc, entry, light,
                            3F / 16F, 15F / 16F, 3F / 16F, 13F / 16F, 31F / 32F, 13F / 16F));
        } else {
            // The louvre is spun about the block's vertical centre line; this translate stays on
            // the stack until popPose.
            pose.translate(0.5F, 0F, 0.5F);
            CentrifugeRenderer.spinY(pose, st.angle);
            submit.order(1).submitCustomGeometry(pose, RenderTypes.entityCutout(LOUVRE_TEX), (entry, vc) -> {
                // X and Z walls crossing at the centre
                MachineRenderHelper.box(vc, entry, light, -19F / 64F, 57F / 64F, -3F / 64F, 19F / 64F, 60F / 64F, 3F / 64F);
                MachineRenderHelper.box(vc, entry, light, -3F / 64F, 57F / 64F, -19F / 64F, 3F / 64F, 60F / 64F, 19F / 64F);
            });
        }
        pose.popPose();
    }
}
