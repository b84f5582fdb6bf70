package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.extraction.DeepCoreDrillBlockEntity;
import za.co.weldedor.nerotech.machine.extraction.DrillHeadTier;

/**
 * The Deep Core Drill — a turning table and drill string with collars and a tier-tinted bit.
 *
 * <p>The spin runs up and coasts down through a render-local motion state, paced from the synced
 * drilling flag. While the drill cuts, two plumes of exhaust rise beside the string.</p>
 */
public class DeepCoreDrillRenderer implements BlockEntityRenderer<DeepCoreDrillBlockEntity, DeepCoreDrillRenderer.State> {

    /** The controller's status lamp. */
    private static final StatusLampRenderer.Socket SOCKET =
        StatusLampRenderer.Socket.model(1f, 12f, -0.5f, 3f, 14f, 0f);

    private static final Identifier TABLE_TEX = MachineRenderHelper.texture("deep_core_drill_table");
    private static final Identifier STRING_TEX = MachineRenderHelper.texture("deep_core_drill_string");
    private static final Identifier HEAD_TEX = MachineRenderHelper.texture("deep_core_drill_head");
    private static final Identifier PUFF_TEX = MachineRenderHelper.texture("deep_core_drill_puff");

    private static final int DERRICKS = 3;

    private static final float PX = 1f / 16f;

    /** Degrees of spin per tick of motion phase. */
    private static final float DEGREES_PER_TICK = 15f;

    /** Ticks to spin up to speed, and to coast back down. */
    private static final float RUN_UP_TICKS = 20f;

    private static final float RUN_DOWN_TICKS = 40f;

    private static final float CREEP = 0.25f;

    /** The bit's bob, in blocks, and its rate. A position offset, never a rotation. */
    private static final float BOB = 0.125f;

    private static final float BOB_RATE = 0.31415927f;

    /** The string's lower end, and its top. */
    private static final float STRING_BOTTOM = -2.5f;

    private static final float STRING_TOP = 5f * PX;
    private static final float STRING_HALF = 1.25f * PX;

    /** The collars over the string: their half-width, their pitch, and their height. */
    private static final float COLLAR_HALF = 1.5f * PX;

    private static final float COLLAR_PITCH = 0.5f;
    private static final float COLLAR_HEIGHT = PX;

    /** The bit's bulk — only its tint changes with the tier. */
    private static final float BIT_HALF = 1.75f * PX;

    private static final float BIT_HEIGHT = 4f * PX;

    /** The drill pipe's tint. */
    private static final int PIPE_RGB = 0x566672;

    /** The turning table's tint. */
    private static final int TABLE_RGB = 0xC8D0D8;

    /** The bit's tints per drill-head tier. */
    private static final int IRON_RGB = 0x969AA2;

    private static final int CINDER_RGB = 0x80685E;
    private static final int GLACITE_RGB = 0xB0DCF0;

    /** Exhaust: pale dust normally, dark smoke when hot. */
    private static final int EXHAUST_RGB = 0xC8CED2;

    private static final int EXHAUST_HOT_RGB = 0x34302E;

    /** Where the exhaust comes up. */
    private static final float STUB_X = 11.25f * PX;
    private static final float STUB_Z = 13.75f * PX;

    /** Two plumes, phased half a cycle apart, so one churns while the other climbs. */
    private static final int PUFFS = 2;

    private static final float PUFF_TICKS = 24f;

    /** Per-drill spin motion, weakly keyed so removed drills drop out. */
    private final Map<BlockEntity, CentrifugeRenderer.Motion> motions = new WeakHashMap<>();

    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        boolean string; // head fitted and formed — the string exists only then
        boolean cutting; // drilling while animating — drives the exhaust
        boolean turning; // drilling — drives the collar tint
        int bitRgb = IRON_RGB;
        float angle;
        float bob;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    public AABB getRenderBoundingBox(DeepCoreDrillBlockEntity drill) {
        // a block around the drill, plus the string hanging below it
        BlockPos pos = drill.getBlockPos();
        // The bottom edge sits four blocks down so the box covers the string as it hangs to
        // STRING_BOTTOM (-2.5) and bobs by BOB.
        return new AABB(pos.getX() - 1, pos.getY() - 3 - 1, pos.getZ() - 1,
            pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2);
    }

    @Override
    public void extractRenderState(DeepCoreDrillBlockEntity drill, State state, float partialTicks, Vec3 cameraPosition,
        ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(drill, state, partialTicks, cameraPosition, crumblingOverlay);
        state.facing = drill.getBlockState().getValue(NeroTechMachineBlock.FACING);
        StatusLampRenderer.extract(drill, state.lamp, partialTicks);
        DrillHeadTier tier = drill.headTier();
        // With no head fitted the tier is null; in that case the bit tint falls back to IRON_RGB
        // below.
        state.string = tier != null && drill.formed();
        state.bitRgb = tier == DrillHeadTier.GLACITE ? GLACITE_RGB : tier == DrillHeadTier.CINDERSTEEL ? CINDER_RGB : IRON_RGB;
        boolean drilling = drill.drilling() && state.string;
        state.cutting = drilling && state.lamp.animate;
        state.turning = drilling;
        // The angle resets to zero rather than holding, so a settled drill always rests at the
        // same pose.
        if (!state.lamp.animate) {
            // settled or off: stop dead
            state.angle = 0f;
            state.bob = 0f;
            return;
        }
        // spin up and coast down toward the target speed
        float target;
        // Heat slows the drill to a quarter of full speed. A stalled, lit drill with nothing to
        // cut keeps idling at a quarter. Every other case coasts down to zero.
        if (drilling) target = StatusLampRenderer.hot(state.lamp) ? 0.25f : 1f;
        else if (state.string && StatusLampRenderer.stalled(state.lamp) && !state.lamp.dark && drill.nothingToCut()) target = 0.25f;
        else if (state.string && StatusLampRenderer.stalled(state.lamp)) target = 0f; // gummed up: coast to a stop
        else target = 0f;
        // Motion state is shared in form with CentrifugeRenderer and keyed per drill in the weak
        // map.
        CentrifugeRenderer.Motion motion = CentrifugeRenderer.Motion.of(motions, drill);
        // Spin-up takes 20 ticks and coasting down takes 40, so a stop looks slower than a start.
        motion.advance(state.lamp.time, target, RUN_UP_TICKS, RUN_DOWN_TICKS);
        // Phase times 15 degrees; for example a phase of 30 gives 450, which wraps to 90.
        state.angle = (motion.phase * DEGREES_PER_TICK) % 360f;
        // the bit bobs with the motion phase
        state.bob = BOB * (float) Math.sin(motion.phase * BOB_RATE);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        int light = state.lightCoords;
        poseStack.pushPose();
        MachineRenderHelper.rotateToFacing(poseStack, state.facing);
        StatusLampRenderer.submit(state.lamp, poseStack, collector, SOCKET);
        // a stable shimmer over the body while it runs
        StatusLampRenderer.submitShimmer(state.lamp, poseStack, collector, 1f);

        if (state.cutting) {
            boolean hot = StatusLampRenderer.hot(state.lamp);
            float time = state.lamp.time;
            collector.order(1).submitCustomGeometry(poseStack, RenderTypes.entityCutout(PUFF_TEX),
                (pose, vc) -> exhaust(vc, pose, light, hot, time));
        }
        // the turning table, spinning with the string
        poseStack.translate(0.5f, 0f, 0.5f);
        CentrifugeRenderer.spinY(poseStack, state.angle);
        collector.order(3).submitCustomGeometry(poseStack, RenderTypes.entityCutout(TABLE_TEX),
            (pose, vc) -> MachineRenderHelper.box(vc, pose, light, TABLE_RGB, -3.5f * PX, 6f * PX, -3.5f * PX, 3.5f * PX, 7f * PX, 3.5f * PX));

        // The bob moves only the lower end of the string; the top stays fixed at STRING_TOP.
        float bottom = STRING_BOTTOM + state.bob;
        boolean string = state.string;
        // The stem is drawn even with no string, so an unfitted drill still shows it above the
        // table.
        collector.order(4).submitCustomGeometry(poseStack, RenderTypes.entityCutout(STRING_TEX), (pose, vc) -> {
            // the short stem above the table
            MachineRenderHelper.box(vc, pose, light, PIPE_RGB, -0.75f * PX, 7f * PX, -0.75f * PX, 0.75f * PX, 12f * PX, 0.75f * PX);
            if (string) MachineRenderHelper.fluidColumn(vc, pose, light, PIPE_RGB, -STRING_HALF, bottom, -STRING_HALF, STRING_HALF, STRING_TOP, STRING_HALF, 0f);
        });
        if (string) {
            // the collars light up brighter while the string turns
            // Bright cyan while turning, a darker teal when the string is idle.
            int collarRgb = state.turning ? 0x24D0DE : 0x107682;
            collector.order(6).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.LAMP_TEX),
                (pose, vc) -> collars(vc, pose, collarRgb, bottom));
            int bitRgb = state.bitRgb;
            // The bit hangs just below the string end and moves with the bob.
            collector.order(5).submitCustomGeometry(poseStack, RenderTypes.entityCutout(HEAD_TEX),
                (pose, vc) -> MachineRenderHelper.box(vc, pose, light, bitRgb,
                    -BIT_HALF, bottom - BIT_HEIGHT, -BIT_HALF, BIT_HALF, bottom, BIT_HALF));
        }
        poseStack.popPose();
    }

    /** The drill pipe's collars, every {@link #COLLAR_PITCH} blocks up from the bit, drawn
     *  full bright with the lamp texture. */
    private static void collars(VertexConsumer vc, PoseStack.Pose pose, int rgb, float bottom) {
        // Collars start just above the bit and stop before reaching y = -COLLAR_HEIGHT, so none of
        // them overlaps the table area at y 0 and above.
        for (float y = bottom + BIT_HEIGHT; y < -COLLAR_HEIGHT; y += COLLAR_PITCH) {
            MachineRenderHelper.box(vc, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
                -COLLAR_HALF, y, -COLLAR_HALF, COLLAR_HALF, y + COLLAR_HEIGHT, COLLAR_HALF);
        }
    }

    /** Two rising, growing plumes over the stub. Dark smoke when hot; paler dust otherwise. */
    private static void exhaust(VertexConsumer vc, PoseStack.Pose pose, int light, boolean hot, float time) {
        int rgb = hot ? EXHAUST_HOT_RGB : EXHAUST_RGB;
        for (int puff = 0; puff < PUFFS; puff++) {
            // Each puff is offset by half a cycle; the floor step wraps t back into the range
            // 0..1. One cycle lasts 24 ticks.
            float t = time / PUFF_TICKS + puff / (float) PUFFS;
            t -= (float) Math.floor(t);
            // Puffs widen as they climb. Hot smoke starts wider and rises less: 8 px against 12
            // px.
            float half = (hot ? 2.5f : 1.5f) * PX + t * (hot ? 3.5f : 2.5f) * PX;
            float y = 16f * PX + t * (hot ? 8f : 12f) * PX;
            // two thin cards crossed, so the plume holds its shape from any side
            float x0 = STUB_X - half;
            float x1 = STUB_X + half;
            MachineRenderHelper.face(vc, pose, light, rgb, 0f, 0f, -1f, x0, y, STUB_Z, 0f, 1f, x0, y + half * 2f, STUB_Z, 0f, 0f, x1, y + half * 2f, STUB_Z, 1f, 0f, x1, y, STUB_Z, 1f, 1f);
            float z0 = STUB_Z - half;
            float z1 = STUB_Z + half;
            MachineRenderHelper.face(vc, pose, light, rgb, -1f, 0f, 0f, STUB_X, y, z0, 0f, 1f, STUB_X, y + half * 2f, z0, 0f, 0f, STUB_X, y + half * 2f, z1, 1f, 0f, STUB_X, y, z1, 1f, 1f);
        }
    }
}
