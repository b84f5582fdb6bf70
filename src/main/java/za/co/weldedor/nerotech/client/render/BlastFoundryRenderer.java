package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.foundry.BlastFoundryBlockEntity;
import za.co.weldedor.nerotech.machine.foundry.FoundryBrickBlock;
import za.co.weldedor.nerotech.machine.multiblock.FoundryShape;

/**
 * Renderer for {@link BlastFoundryBlockEntity}: the melt window, the lava-pour
 * stream, the formation wave, the furnace heat-ring, the build ghost, the status lamp and the
 * shimmer.
 *
 * <p>All geometry is submitted per frame as custom geometry from the extracted render state.
 */
public class BlastFoundryRenderer implements BlockEntityRenderer<BlastFoundryBlockEntity, BlastFoundryRenderer.State> {
    /** Lamp socket on the front face, in model pixels. */
    private static final StatusLampRenderer.Socket SOCKET =
            StatusLampRenderer.Socket.model(1.0F, 12.0F, -0.5F, 3.0F, 14.0F, 0f);

    private static final Identifier MELT_TEX = MachineRenderHelper.texture("blast_foundry_melt");
    private static final Identifier GLOW_TEX = MachineRenderHelper.texture("blast_foundry_glow");
    private static final Identifier POUR_TEX = MachineRenderHelper.texture("blast_foundry_pour");
    private static final Identifier WAVE_TEX = MachineRenderHelper.texture("foundry_wave");        // side shells of the wave
    private static final Identifier WAVE_TOP_TEX = MachineRenderHelper.texture("foundry_wave_top"); // top/bottom caps
    private static final Identifier GHOST_TEX = MachineRenderHelper.texture("foundry_ghost");

    /** Melt/glow colours. */
    static final int WARN_RGB = 0xFFB238;      // deep molten orange — warm dull base
    static final int WHITE_HOT_RGB = 0xFFECBE; // brilliant white-hot at high heat
    private static final int DULL_RGB = 0x764E22;        // cooled-slag brown — unlit
    private static final int MORTAR_LIT_RGB = 0xA86034;  // lit mortar — the wave trailing face

    private static final float PX = 1f / 16f;
    /** Gap each face is held off the cell's block faces so it never z-fights. */
    private static final float GAP = 0.004f;
    /** The melt window on the front face. */
    private static final float GLASS_X0 = 6 * PX, GLASS_X1 = 10 * PX;             // 0.375..0.625
    private static final float GLASS_Y0 = 5 * PX;                                  // 0.3125 — at the floor
    private static final float GLASS_TIER = 2 * PX;                                 // 0.125 per tier
    private static final float GLASS_Z = 0.011624999f;                             // just off the front face
    /** Heat-ring strip on the front face. */
    private static final float VENT_X0 = 4 * PX, VENT_X1 = 12 * PX;                // 0.25..0.75
    private static final float VENT_Y0 = 3.5f * PX, VENT_Y1 = 4.5f * PX;           // 0.21875..0.28125
    private static final float VENT_Z = 0.02725f;                                  // just off the front face

    /** Period of the furnace glow breath, in ticks. */
    private static final float BREATH_TICKS = 60f;
    /** Ticks the formation wave takes to travel across the footprint. */
    private static final int WAVE_TICKS = 15;
    /** Depth of the wave's bright leading band, in block-units. */
    private static final float WAVE_BAND = 1.6f;
    /** Ticks the lava stream outlives a pour pulse. */
    private static final int POUR_TICKS = 20;
    /** Ghost overlay extent, in blocks per side (the {@code 3×3×3} shape). */
    private static final int GHOST_SIZE = 3;
    /** Max ghost cells drawn per frame. */
    private static final int GHOST_CAP = 40;
    /** Ticks between ghost-overlay re-scans. */
    private static final int GHOST_SCAN_TICKS = 10;
    /**
     * Compared against squared distance from the block centre, avoiding a sqrt per frame; 144
     * means 12 blocks.
     */
    private static final double GHOST_RANGE_SQR = 12 * 12;
    /** Formed size from which the melt doubles in height and the front glow band appears. */
    private static final int LARGE = 5;

    /**
     * Per-machine motion bookkeeping, held in a {@link WeakHashMap} so it never outlives the BE and every
     * foundry tracks its own formation and pour pulses.
     */
    private static final class Track {
        /**
         * -1 marks "never seen", which suppresses both edge tests on the first extract.
         */
        int lastSize = -1;
        /**
         * MIN_VALUE marks "never read"; the first extract only records the pulse, so a foundry
         * seen mid-run does not fire a stale pour.
         */
        int lastPour = Integer.MIN_VALUE;
        /** Game time the foundry last completed formation (the wave launch point). */
        long formedAt = Long.MIN_VALUE;
        /** Game time the last pour pulse arrived (the stream launch point). */
        long pouredAt = Long.MIN_VALUE;
        /** Ghost overlay throttle: when the cached {@link #ghostMask} was computed, and its per-cell mask. */
        long ghostAt = Long.MIN_VALUE;
        int ghostMask;
    }

    /**
     * Touched only from the render thread; WeakHashMap is not synchronized, so extract must stay
     * on that thread.
     */
    private static final Map<BlastFoundryBlockEntity, Track> TRACKS = new WeakHashMap<>();

    /** Render state: the shared lamp state plus this machine's current form and melt. */
    public static class State extends BlockEntityRenderState {
        final StatusLampRenderer.Lamp lamp = new StatusLampRenderer.Lamp();
        Direction facing = Direction.NORTH;
        int size;
        float fill;
        boolean active;
        /** Ticks since formation, or {@code -1} when inactive. */
        float wave = -1f;
        /** Ticks since the last pour pulse in [0..POUR_TICKS), or {@code -1} when inactive. */
        float pour = -1f;
        /** Furnace heat-ring drive: the heat bucket / 5. */
        float furnace;
        /** Ghost overlay: bit {@code (x+1)+3(y+1)+9z} set means "no shell there, render a ghost". */
        int ghostMask;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * LARGE is used here as a block margin, so the box covers a footprint reaching 5 blocks from
     * the controller.
     */
    public AABB getRenderBoundingBox(BlastFoundryBlockEntity be) {
        // A formed foundry spans neighbouring cells, so cull against a box grown well past the block.
        return new AABB(be.getBlockPos()).inflate(LARGE);
    }

    @Override
    public void extractRenderState(BlastFoundryBlockEntity be, State state, float partialTick, Vec3 cameraPos,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTick, cameraPos, breakProgress);
        StatusLampRenderer.extract(be, state.lamp, partialTick);
        state.facing = be.getBlockState().getValue(NeroTechMachineBlock.FACING);
        state.size = be.formedSize();
        state.fill = Mth.clamp(be.batchFill(), 0f, 1f);
        state.active = be.renderActive();
        state.wave = -1f;
        state.pour = -1f;
        state.ghostMask = 0;

        Level level = be.getLevel();
        if (level == null) return;
        long now = level.getGameTime();
        Track trk = TRACKS.computeIfAbsent(be, b -> new Track());

        // Arm the wave on the 0→N edge and the stream on a pour-pulse edge, but only once there is state
        // to read (lastSize >= 0). A foundry that is already formed when first seen has lastSize == size,
        // so neither fires; one that forms under us reaches lastSize == 0 first and arms here.
        if (trk.lastSize >= 0) {
            if (trk.lastSize == 0 && state.size > 0) trk.formedAt = now;
            // Only a formed foundry shows a pour.
            if (trk.lastPour != Integer.MIN_VALUE && be.pourPulse() != trk.lastPour && state.size > 0) {
                trk.pouredAt = now;
            }
        }
        // Recorded every frame, formed or not, so a pulse that changed while unformed is not
        // replayed as a pour once the foundry forms.
        trk.lastPour = be.pourPulse();
        state.furnace = be.furnaceHeatBucket() / 5f;
        trk.lastSize = state.size;

        if (state.lamp.animate && state.size > 0) {
            long dForm = now - trk.formedAt;
            // The window is 20 ticks (0..19), not WAVE_TICKS: front grows past maxd + WAVE_BAND at
            // tick 15, so the last ticks draw no cells but keep the wave state alive until every
            // band has cleared.
            if (trk.formedAt != Long.MIN_VALUE && dForm >= 0 && dForm <= 19) {
                state.wave = dForm + partialTick;
            }
            long dPour = now - trk.pouredAt;
            if (trk.pouredAt != Long.MIN_VALUE && dPour >= 0 && dPour < POUR_TICKS) {
                state.pour = dPour + partialTick;
            }
        }

        // Ghost overlay only while unformed.
        if (state.size == 0) {
            state.ghostMask = ghostMask(be, level, trk, now, state.facing);
        } else {
            // Cleared while formed so a foundry that breaks apart re-scans on its first unformed
            // frame rather than reusing a pre-formation mask.
            trk.ghostAt = Long.MIN_VALUE;
        }
    }

    /**
     * The cached 3×3×3 mask of cells lacking a shell or port block, re-scanned at most once per
     * {@link #GHOST_SCAN_TICKS} and only while a nearby player holds foundry bricks.
     */
    private static int ghostMask(BlastFoundryBlockEntity be, Level level, Track trk, long now, Direction facing) {
        Player player = Minecraft.getInstance().player;
        BlockPos origin = be.getBlockPos();
        if (player == null
                || (!holdsBrick(player.getMainHandItem()) && !holdsBrick(player.getOffhandItem()))
                || player.distanceToSqr(origin.getX() + 0.5, origin.getY() + 0.5, origin.getZ() + 0.5) > GHOST_RANGE_SQR) {
            trk.ghostAt = Long.MIN_VALUE; // invalidate so it re-scans promptly when they pick it up again
            return 0;
        }
        // now >= ghostAt guards against game time stepping backwards (world reload), which would
        // otherwise keep a stale mask until time caught up.
        if (trk.ghostAt != Long.MIN_VALUE && now >= trk.ghostAt && now - trk.ghostAt < GHOST_SCAN_TICKS) {
            return trk.ghostMask;
        }
        int half = (GHOST_SIZE - 1) / 2; // 1
        Direction back = facing.getOpposite();
        Direction right = facing.getClockWise();
        int mask = 0;
        for (int z = 0; z < GHOST_SIZE; z++) {
            for (int y = -half; y <= half; y++) {
                for (int x = -half; x <= half; x++) {
                    // Only the single cell at (0,0,1) is interior for the 3×3×3 shape; with the
                    // front centre skipped the mask has at most 25 bits set, under GHOST_CAP.
                    boolean centre = z > 0 && z < GHOST_SIZE - 1 && Math.abs(x) < half && Math.abs(y) < half;
                    if (centre || (x == 0 && y == 0 && z == 0)) continue; // interior + the foundry's own cell are not ghosts
                    // Cells extend back from the front face along the opposite of FACING, with x
                    // to the clockwise side, matching the rotated model frame used in submit.
                    BlockPos cell = origin.relative(back, z).relative(right, x).above(y);
                    BlockState s = level.getBlockState(cell);
                    if (FoundryShape.INSTANCE.isShell(s) || FoundryShape.INSTANCE.isPort(s)) continue;
                    // Bit layout matches the State doc: x and y shifted by half into 0..2, z
                    // already 0..2, so bits stay in 0..26 and fit an int.
                    mask |= 1 << ((x + half) + GHOST_SIZE * (y + half) + GHOST_SIZE * GHOST_SIZE * z);
                }
            }
        }
        trk.ghostAt = now;
        trk.ghostMask = mask;
        return mask;
    }

    private static boolean holdsBrick(ItemStack stack) {
        return stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof FoundryBrickBlock;
    }

    @Override
    public void submit(State state, PoseStack ps, SubmitNodeCollector queue, CameraRenderState camera) {
        StatusLampRenderer.Lamp lamp = state.lamp;
        boolean hot = StatusLampRenderer.hot(lamp);
        int size = state.size;
        // Footprint is size wide, centred on the controller: size 5 gives half 2, spanning x and y
        // from -2 to 2. Clamped so size 0 does not yield a negative span.
        int half = Math.max(0, (size - 1) / 2);

        ps.pushPose();
        // Model axis convention is NORTH; rotate so the face sits on the stored FACING.
        MachineRenderHelper.rotateToFacing(ps, state.facing);

        // Status lamp in its socket.
        StatusLampRenderer.submit(lamp, ps, queue, SOCKET);

        // ── Slow glow breath ─────────────────────────────────────────────────────────────────────
        float breath = 0.5f;
        if (lamp.animate) {
            // A quarter rate stretches the 60-tick breath to 240 ticks.
            float rate = hot ? 0.25f : 1f; // meltdown slows the breathing
            breath = 0.5f + 0.5f * (float) Math.sin(lamp.time * rate * 2 * Math.PI / BREATH_TICKS);
        }

        // ── Melt window: the melt strip on the front face, its top at the fill level ─────────────
        if (size > 0 && state.fill > 0) {
            // Melt height in model units: fill 1.0 reaches 2 px, or 4 px from LARGE upward.
            float level = state.fill * (2f * PX) * (size >= LARGE ? 2f : 1f);
            int meltRGB, glowRGB;
            if (hot) {
                meltRGB = 0xFF5438;
                glowRGB = WARN_RGB;
            } else if (state.active) {
                meltRGB = MachineRenderHelper.lerpColor(0.35f + 0.4f * breath, WARN_RGB, WHITE_HOT_RGB);
                glowRGB = WHITE_HOT_RGB;
            } else {
                meltRGB = DULL_RGB;
                glowRGB = MachineRenderHelper.lerpColor(0.4f, DULL_RGB, WARN_RGB);
            }
            float glassTop = GLASS_Y0 + level;
            // V maps the 0.25 unit texture window onto the fill height, so a full 4 px melt (0.25)
            // samples the whole texture, and a shorter one samples only its lower part.
            final float v0 = 1f - level / 0.25f, v1 = 1f;
            queue.order(1).submitCustomGeometry(ps, RenderTypes.entityCutout(MELT_TEX), (pose, buf) -> {
                northQuad(buf, pose, meltRGB, GLASS_X0, GLASS_Y0, GLASS_X1, glassTop, GLASS_Z, v0, v1);
                // A bright skin band along the melt's top edge, clamped to the fill height.
                float band = Math.min(level, (2f * PX) * 0.25f);
                // Drawn GAP nearer the viewer than the melt so the band wins the depth test
                // instead of z-fighting it.
                northQuad(buf, pose, glowRGB, GLASS_X0, glassTop - band, GLASS_X1, glassTop, GLASS_Z - GAP, 0f, GLASS_TIER);
            });
        }

        // ── Furnace heat-ring: the low front strip blooms while the batch heats ──────────────────
        // Driven by the BE's furnace heat bucket; submitted with its own render type.
        if (size > 0 && (state.active || hot)) {
            int ventRGB = hot ? 0xFF5438
                    : MachineRenderHelper.lerpColor((0.15f + 0.6f * breath) * (0.5f + 0.5f * state.furnace), WARN_RGB,
                    WHITE_HOT_RGB);
            queue.order(1).submitCustomGeometry(ps, RenderTypes.entityCutout(GLOW_TEX), (pose, buf) ->
                    northQuad(buf, pose, ventRGB, VENT_X0, VENT_Y0, VENT_X1, VENT_Y1, VENT_Z, 0f, GLASS_TIER));
        }

        // ── Pour stream (in a later order than the melt) ─────────────────────────────────────────
        if (state.pour >= 0f) {
            float t = state.pour;
            // Head collapses over the first 4 ticks of a pour; tail holds until tick 15 then
            // shrinks to zero by tick 20, so the stream falls away from the top first.
            float head = (2f * PX) * 1.5f * (1f - Mth.clamp(t / 4f, 0f, 1f));
            float tail = (2f * PX) * 1.5f * (1f - Mth.clamp((t - POUR_TICKS + 5f) / 5f, 0f, 1f));
            int rgb = MachineRenderHelper.lerpColor(Mth.clamp(t / POUR_TICKS, 0f, 1f), WHITE_HOT_RGB, WARN_RGB);
            // Full-bright packed light, so the stream ignores world lighting, as the other faces
            // do.
            final int light = MachineRenderHelper.FULL_BRIGHT;
            final float fall = -t * 0.12f;
            // The cap below the window vanishes for the final 5 ticks, while the tail drains.
            final boolean dissolveCap = t < POUR_TICKS - 5f;
            queue.order(2).submitCustomGeometry(ps, RenderTypes.entityCutout(POUR_TEX), (pose, buf) -> {
                MachineRenderHelper.fluidColumn(buf, pose, light, rgb,
                        0.40625f, head, -0.1f, 0.59375f, tail, -0.06875f, fall);
                if (dissolveCap) {
                    MachineRenderHelper.box(buf, pose, light, rgb,
                            GLASS_X0, 0.1915f, -0.06875f, GLASS_X1,
                            0.20625f, 0.02725f);
                }
            });
        }

        // ── Formation wave: one bright expanding shell, per-face ──────────────────────────────────
        if (state.wave >= 0f && size > 0) {
            // Distance from the controller to the farthest back corner: size 5 gives sqrt(2·4 +
            // 16) ≈ 4.9.
            float maxd = (float) Math.sqrt(2.0 * half * half + (size - 1.0) * (size - 1.0));
            // front reaches maxd + WAVE_BAND at tick WAVE_TICKS, so even the farthest cell's band
            // has passed by then.
            float front = (state.wave / WAVE_TICKS) * (maxd + WAVE_BAND);
            // Two batches: the side shells and the top/bottom caps, each with its own texture.
            queue.order(2).submitCustomGeometry(ps, RenderTypes.entityCutout(WAVE_TEX), (pose, buf) ->
                    wave(buf, pose, size, half, front, false));
            queue.order(2).submitCustomGeometry(ps, RenderTypes.entityCutout(WAVE_TOP_TEX), (pose, buf) ->
                    wave(buf, pose, size, half, front, true));
        }

        // ── Ghost overlay: the 3×3×3 shape, ONLY while a foundry brick is held ───────────────────
        if (size == 0 && state.ghostMask != 0) {
            int mask = state.ghostMask;
            queue.order(2).submitCustomGeometry(ps, RenderTypes.entityCutout(GHOST_TEX), (pose, buf) ->
                    ghost(buf, pose, mask));
        }

        // ── Shimmer on the case + the large-furnace glow band ─────────────────────────────────────
        if (size > 0) {
            if (size >= LARGE && state.active && lamp.animate && !hot) {
                // A faint scrolling glow band along the formed footprint.
                int bandRGB = MachineRenderHelper.lerpColor(0.5f, WARN_RGB, 0xFFFFFF);
                float time = lamp.time * 0.02f;
                float midY = size / 2f;
                queue.order(4).submitCustomGeometry(ps, RenderTypes.entityCutout(MachineRenderHelper.SHIMMER_TEX),
                        (pose, buf) -> MachineRenderHelper.shimmerQuads(buf, pose, bandRGB,
                                0, midY - 0.5f, 1f, midY + 0.5f, half + 1f, 0.75f, time));
            }
            StatusLampRenderer.submitShimmer(lamp, ps, queue,
                    -half + 0.25f, 0.25f, half + 0.75f, size - 0.25f, half + 1f);
        } else {
            StatusLampRenderer.submitShimmer(lamp, ps, queue, 1f); // single-cell shimmer while unformed
        }

        ps.popPose();
    }

    /** A face on the model's NORTH plane (faces −Z) spanning x {@code x0..x1}, y {@code y0..y1} at {@code z}. */
    private static void northQuad(VertexConsumer b, PoseStack.Pose pose, int rgb, float x0, float y0, float x1, float y1,
                                  float z, float v0, float v1) {
        MachineRenderHelper.face(b, pose, MachineRenderHelper.FULL_BRIGHT, rgb,
                0, 0, -1,
                x0, y0, z, 1, v1,
                x0, y1, z, 1, v0,
                x1, y1, z, 0, v0,
                x1, y0, z, 0, v1);
    }

    /**
     * The formation wave: every cell the front has passed by at most {@link #WAVE_BAND} emits its outer
     * faces (side shells, or top/bottom caps when {@code caps}), fading from white-hot to mortar.
     */
    private static void wave(VertexConsumer b, PoseStack.Pose pose, int size, int half, float front, boolean caps) {
        for (int z = 0; z < size; z++) {
            for (int y = -half; y <= half; y++) {
                for (int x = -half; x <= half; x++) {
                    // Radial distance from the controller cell; a cell lights while the front is
                    // within WAVE_BAND past it, with d = 0 white-hot and d = WAVE_BAND mortar.
                    float d = front - (float) Math.sqrt(x * x + y * y + z * z);
                    if (d < 0f || d > WAVE_BAND) continue;
                    int rgb = MachineRenderHelper.lerpColor(d / WAVE_BAND, WHITE_HOT_RGB, MORTAR_LIT_RGB);
                    if (caps) {
                        if (y == half) cellFace(b, pose, rgb, Direction.UP, x, y, z, 0, 1, GAP);
                        if (y == -half) cellFace(b, pose, rgb, Direction.DOWN, x, y, z, 0, 1, GAP);
                    } else {
                        // The front cell (0,0,0) is the controller itself and keeps its own face;
                        // only the surrounding front cells glow.
                        if (z == 0 && (x != 0 || y != 0)) cellFace(b, pose, rgb, Direction.NORTH, x, y, z, 0, 1, GAP);
                        if (z == size - 1) cellFace(b, pose, rgb, Direction.SOUTH, x, y, z, 0, 1, GAP);
                        if (x == -half) cellFace(b, pose, rgb, Direction.WEST, x, y, z, 0, 1, GAP);
                        if (x == half) cellFace(b, pose, rgb, Direction.EAST, x, y, z, 0, 1, GAP);
                    }
                }
            }
        }
    }

    /** The ghost: all six faces of each masked cell, in the fixed ghost tint. */
    private static void ghost(VertexConsumer b, PoseStack.Pose pose, int mask) {
        int half = (GHOST_SIZE - 1) / 2;
        int rgb = 0x24D0DE;
        int drawn = 0;
        // Bits 0..26 cover the whole 3×3×3 mask; GHOST_CAP bounds the loop.
        for (int bit = 0; bit < GHOST_SIZE * GHOST_SIZE * GHOST_SIZE && drawn < GHOST_CAP; bit++) {
            if ((mask & (1 << bit)) == 0) continue;
            // Inverse of the packing in ghostMask: bit = (x+1) + 3(y+1) + 9z.
            int x = bit % GHOST_SIZE - half;
            int y = bit / GHOST_SIZE % GHOST_SIZE - half;
            int z = bit / (GHOST_SIZE * GHOST_SIZE);
            for (Direction side : Direction.values()) {
                cellFace(b, pose, rgb, side, x, y, z, 0, 1, GAP);
            }
            drawn++;
        }
    }

    /**
     * One face of the unit cell at {@code (cx, cy, cz)}, spanning {@code a0..a1} on its two in-plane axes and
     * held {@code out} off the cell along the face normal.
     */
    static void cellFace(VertexConsumer b, PoseStack.Pose pose, int rgb, Direction side, float cx, float cy, float cz,
                         float a0, float a1, float out) {
        int light = MachineRenderHelper.FULL_BRIGHT;
        // a0..a1 are offsets inside the unit cell; callers here pass 0..1 for whole faces.
        float x0 = cx + a0, x1 = cx + a1;
        float y0 = cy + a0, y1 = cy + a1;
        float z0 = cz + a0, z1 = cz + a1;
        if (side == Direction.UP) {
            float y = cy + 1f + out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    0, 1, 0,
                    x0, y, z0, 0, 0,
                    x0, y, z1, 0, 1,
                    x1, y, z1, 1, 1,
                    x1, y, z0, 1, 0);
        } else if (side == Direction.DOWN) {
            float y = cy - out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    0, -1, 0,
                    x0, y, z0, 0, 0,
                    x1, y, z0, 1, 0,
                    x1, y, z1, 1, 1,
                    x0, y, z1, 0, 1);
        } else if (side == Direction.NORTH) {
            float z = cz - out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    0, 0, -1,
                    x0, y0, z, 0, 1,
                    x0, y1, z, 0, 0,
                    x1, y1, z, 1, 0,
                    x1, y0, z, 1, 1);
        } else if (side == Direction.SOUTH) {
            float z = cz + 1f + out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    0, 0, 1,
                    x1, y0, z, 0, 1,
                    x1, y1, z, 0, 0,
                    x0, y1, z, 1, 0,
                    x0, y0, z, 1, 1);
        } else if (side == Direction.WEST) {
            float x = cx - out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    -1, 0, 0,
                    x, y0, z1, 0, 1,
                    x, y1, z1, 0, 0,
                    x, y1, z0, 1, 0,
                    x, y0, z0, 1, 1);
        } else {
            float x = cx + 1f + out;
            MachineRenderHelper.face(b, pose, light, rgb,
                    1, 0, 0,
                    x, y0, z0, 0, 1,
                    x, y1, z0, 0, 0,
                    x, y1, z1, 1, 0,
                    x, y0, z1, 1, 1);
        }
    }
}
