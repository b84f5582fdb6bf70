/*
 * Draws a machine's front status lamp and, for a hot machine, a shimmer above it. Each frame,
 * extract copies the readout, heat bucket, darkness, the animation setting and game time from the
 * block entity into a reusable Lamp, or set overrides readout and heat directly. submitAt then
 * asks lit for the blink state and color for the tint, and queues one textured quad at order 3,
 * while submitShimmer queues its quads at order 4. The moving, motionScale, stalled, hot and
 * heatFraction helpers let callers drive their own animations from the same Lamp.
 */
package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;

/** Shared renderer for the machines' front status lamps. */
public final class StatusLampRenderer {
    /**
     * Readout codes. extract stores the ordinal of machine.readout() in Lamp.readout, so these
     * values are read as positions in that enum.
     */
    public static final int REST = 0;
    public static final int WORK = 1;
    public static final int STALL = 2;
    public static final int HOT = 3;
    public static final int TOP_HEAT_BUCKET = 5;
    public static final int HOT_FROM_BUCKET = 4;

    /**
     * Default socket in block units: pixels 1 to 3 across and 12 to 14 up on a 16-pixel face.
     */
    public static final float SOCKET_X0 = 1f / 16f;
    public static final float SOCKET_X1 = 3f / 16f;
    public static final float SOCKET_Y0 = 12f / 16f;
    public static final float SOCKET_Y1 = 14f / 16f;

    /**
     * Depth offsets: the default lamp plane sits half a pixel plus GAP toward negative z from the
     * face, so the quad never shares a plane with the socket surface.
     */
    private static final float COLLAR = 0.5f / 16f;
    private static final float GAP = 0.004f;

    /**
     * Tick lengths: one stall double-flash cycle and one full work color glide, each 40 ticks.
     */
    private static final int STALL_CYCLE = 40;
    private static final float WORK_GLIDE_TICKS = 40;
    private static final float SHIMMER_HEIGHT = 0.5f;
    private static final float SHIMMER_SPEED = 0.02f;
    private static final float HOT_MOTION = 0.25f;

    // Socket rectangle in block units, with the lamp plane depth z.
    public record Socket(float x0, float y0, float x1, float y1, float z) {
        /**
         * Worked through model: x 1/16 to 3/16, y 12/16 to 14/16, z = -0.5/16 - 0.004 = -0.03525,
         * the same plane that submit(lamp, poseStack, c) reaches from zFront 0.
         */
        public static final Socket STANDARD = model(1, 12, -0.5f, 3, 14, 0);

        /**
         * Takes model pixel coordinates (0 to 16) and sorts each axis, so from and to may come in
         * either order; the nearer z minus GAP becomes the lamp plane.
         */
        public static Socket model(float fromX, float fromY, float fromZ, float toX, float toY, float toZ) {
            return new Socket(Math.min(fromX, toX)/16, Math.min(fromY, toY)/16,
                    Math.max(fromX, toX)/16, Math.max(fromY, toY)/16, Math.min(fromZ, toZ)/16 - GAP);
        }
    }

    /** Per-frame lamp state. */
    public static final class Lamp {
        public int readout = REST;
        public int heatBucket;
        public boolean dark;
        public boolean animate;
        /**
         * Game time wrapped at 2400 plus the partial tick, so it lies in [0, 2401) and keeps
         * sub-tick precision as a float.
         */
        public float time;
        /**
         * Raw game time, used for the whole-tick blink phases in lit.
         */
        long tick;
    }

    private StatusLampRenderer() {}

    /**
     * Must run before the query and submit methods each frame, since they read only the Lamp.
     */
    public static void extract(NeroTechMachineBlockEntity machine, Lamp lamp, float partialTick) {
        lamp.readout = machine.readout().ordinal();
        lamp.heatBucket = Mth.clamp(machine.heatBucket(), 0, TOP_HEAT_BUCKET);
        lamp.dark = machine.lampDark();
        lamp.animate = NeroTechConfig.renderAnimationsEnabled();
        Level level = machine.getLevel();
        // Without a level, tick and time fall back to 0, so every animation holds at its starting
        // phase.
        if (level == null) {
            lamp.tick = 0;
            lamp.time = 0;
            return;
        }
        // 2400 is a multiple of the 40-tick glide period, so the work glide shows no jump when
        // time wraps.
        lamp.tick = level.getGameTime();
        /* Game-time based animation phase. */
        lamp.time = lamp.tick % 2400L + partialTick;
    }

    /**
     * Clamps out-of-range input, e.g. set(lamp, 7, -2) gives HOT and bucket 0; dark, animate, tick
     * and time keep their earlier values.
     */
    public static void set(Lamp lamp, int readout, int heatBucket) {
        lamp.readout = Mth.clamp(readout, REST, HOT);
        lamp.heatBucket = Mth.clamp(heatBucket, 0, TOP_HEAT_BUCKET);
    }

    public static boolean moving(Lamp lamp) {
        return lamp.animate && (lamp.readout == WORK || lamp.readout == HOT);
    }

    /**
     * 1 for WORK, 0.25 for HOT, 0 for every other readout or when animations are off.
     */
    public static float motionScale(Lamp lamp) {
        if (!lamp.animate) return 0;
        return lamp.readout == WORK ? 1 : lamp.readout == HOT ? HOT_MOTION : 0;
    }

    public static boolean stalled(Lamp lamp) {
        return lamp.readout == STALL;
    }

    public static boolean hot(Lamp lamp) {
        return lamp.readout == HOT;
    }

    /**
     * Bucket 5 gives 1.0 and bucket 2 gives 0.4.
     */
    public static float heatFraction(Lamp lamp) {
        return lamp.heatBucket / (float) TOP_HEAT_BUCKET;
    }

    /**
     * Darkness wins over everything, and with animations off the lamp is always lit, so neither
     * blink below applies.
     */
    public static boolean lit(Lamp lamp) {
        if (lamp.dark) return false;
        if (!lamp.animate) return true;
        if (lamp.readout == STALL) {
            // Two 4-tick flashes per 40 ticks: phases 0 to 3 and 8 to 11 are lit, phases 4 to 7
            // and 12 to 39 are dark; tick 1009 gives phase 9, lit.
            int phase = (int) (lamp.tick % STALL_CYCLE);
            return phase < 4 || (phase >= 8 && phase < 12); // double flash
        }
        if (lamp.readout == HOT && lamp.heatBucket >= TOP_HEAT_BUCKET) {
            // Only at the top heat bucket: 4 ticks on, 4 off.
            return (lamp.tick & 7L) < 4;
        }
        return true;
    }

    public static int color(Lamp lamp) {
        return switch (lamp.readout) {
            case WORK -> {
                if (!lamp.animate) yield 0x24D0DE;
                // A cosine ease from 0 to 1 and back over 40 ticks: time 0 gives 0, time 10 gives
                // 0.5, time 20 gives 1.
                float swing = 0.5f - 0.5f * (float) Math.cos(lamp.time * 2.0 * Math.PI / WORK_GLIDE_TICKS);
                yield MachineRenderHelper.lerpColor(swing, 0x24D0DE, 0x82F8FF);
            }
            case STALL -> 0x24D0DE;
            case HOT -> MachineRenderHelper.heatColor(heatFraction(lamp));
            // REST and any other value share the dim color.
            default -> 0x107682;
        };
    }

    public static void submit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c) {
        submit(lamp, poseStack, c, 0);
    }

    /**
     * zFront moves the default socket plane; e.g. zFront 0 gives z = -0.03125 - 0.004.
     */
    public static void submit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c, float zFront) {
        submitAt(lamp, poseStack, c, SOCKET_X0, SOCKET_Y0, SOCKET_X1, SOCKET_Y1, zFront - COLLAR - GAP);
    }

    public static void submit(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c, Socket socket) {
        submitAt(lamp, poseStack, c, socket.x0(), socket.y0(), socket.x1(), socket.y1(), socket.z());
    }

    public static void submitAt(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c,
            float x0, float y0, float x1, float y1, float z) {
        if (!lit(lamp)) return;
        final int rgb = color(lamp);
        // The half sprite is used only for a stalled lamp with animations off.
        final Identifier sprite = lamp.animate || lamp.readout != STALL
                ? MachineRenderHelper.LAMP_TEX : MachineRenderHelper.LAMP_HALF_TEX;
        c.order(3).submitCustomGeometry(poseStack, RenderTypes.entityCutout(sprite),
                (pose, buf) -> MachineRenderHelper.lampQuad(buf, pose, rgb, x0, y0, x1, y1, z));
    }

    public static void submitShimmer(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c, float yTop) {
        // Default footprint spans 2/16 to 14/16 of the block on both x and z.
        submitShimmer(lamp, poseStack, c, 0.125F, 0.125F, 0.875F, 0.875F, yTop);
    }

    public static void submitShimmer(Lamp lamp, PoseStack poseStack, SubmitNodeCollector c,
            float x0, float z0, float x1, float z1, float yTop) {
        if (lamp.readout != HOT || !lamp.animate) return;
        // Tint halfway between the heat color and white.
        final int rgb = MachineRenderHelper.lerpColor(0.5f, MachineRenderHelper.heatColor(heatFraction(lamp)), 0xFFFFFF);
        final float scroll = lamp.time * SHIMMER_SPEED;
        c.order(4).submitCustomGeometry(poseStack, RenderTypes.entityCutout(MachineRenderHelper.SHIMMER_TEX),
                (pose, buf) -> MachineRenderHelper.shimmerQuads(buf, pose, rgb, x0, z0, x1, z1, yTop, SHIMMER_HEIGHT, scroll));
    }
}
