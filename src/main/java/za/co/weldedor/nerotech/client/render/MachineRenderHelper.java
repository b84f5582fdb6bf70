package za.co.weldedor.nerotech.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotech.NeroTechCommon;

/**
 * Geometry and colour helpers shared by the machine renderers: texture ids, turning a model
 * authored facing north to the block's facing, single quads, boxes, lamp quads, heat shimmer
 * sheets and scrolling fluid columns, and the colour blends the lamps and melts use.
 *
 * <p>Coordinates are in block units (0..1 spans the block); colours are RGB without alpha and are
 * emitted opaque.
 */
public final class MachineRenderHelper {
    /** The lit status lamp. */
    public static final Identifier LAMP_TEX = texture("status_lamp");
    /** The half-lit lamp that marks a stall when animations are off. */
    public static final Identifier LAMP_HALF_TEX = texture("status_lamp_half");
    /** The heat shimmer sheets. */
    public static final Identifier SHIMMER_TEX = texture("heat_shimmer");
    /** Liquid contents, tinted by the caller. */
    public static final Identifier FLUID_TEX = texture("fluid");

    /** Gas textures from thin to dense, picked by how full the tank is. */
    private static final Identifier[] GAS_TEX = {
            texture("gas_0"), texture("gas_1"), texture("gas_2"), texture("gas_3")
    };

    /** Packed light of a full-bright quad. */
    static final int FULL_BRIGHT = 0xF000F0;

    /** The heat ramp: dull red, red, orange, then near white at the top. */
    private static final float[] HEAT_STOPS = {0.0F, 0.4F, 0.7F, 1.0F};
    /**
     * Must have as many entries as HEAT_STOPS; each colour is the glow at the stop with the same
     * index.
     */
    private static final int[] HEAT_COLORS = {0x5A1408, 0xC0301A, 0xFF7A1A, 0xFFE8A0};

    private MachineRenderHelper() {}

    /** A machine texture by name, for example {@code nerotech:textures/block/plate_press_ram.png}. */
    public static Identifier texture(String name) {
        return Identifier.fromNamespaceAndPath(NeroTechCommon.MOD_ID, "textures/block/" + name + ".png");
    }

    /** The gas texture for a fill of 0..1: a quarter of the range per texture. */
    public static Identifier gasTexture(float fill) {
        // Truncates, so a fill of 0.6 gives 2.4 and picks index 2; a fill of 1.0 gives 4 and is
        // clamped to 3, and a negative fill is clamped to 0.
        int index = (int) (fill * GAS_TEX.length);
        return GAS_TEX[Math.max(0, Math.min(GAS_TEX.length - 1, index))];
    }

    /**
     * Turns a model authored with its front to the north (-Z) about the block's centre so the
     * front faces {@code facing}: east is -90 degrees about Y, south 180 and west 90. Up and down
     * leave the model as it is.
     */
    public static void rotateToFacing(PoseStack poseStack, Direction facing) {
        float degrees = switch (facing) {
            case EAST -> -90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 90.0F;
            default -> 0.0F;
        };
        // North, up and down need no turn, so the translate pair is skipped for them.
        if (degrees == 0.0F) {
            return;
        }
        // Moves to the block centre, turns, and moves back, so the turn happens about the centre
        // rather than about the block's corner at the origin.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.rotate(Axis.YP.rotationDegrees(degrees));
        poseStack.translate(-0.5F, 0.0F, -0.5F);
    }

    /** One quad: four corners with their UVs, in the given colour, light and normal. */
    public static void face(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                            float nx, float ny, float nz,
                            float x1, float y1, float z1, float u1, float v1,
                            float x2, float y2, float z2, float u2, float v2,
                            float x3, float y3, float z3, float u3, float v3,
                            float x4, float y4, float z4, float u4, float v4) {
        vertex(c, pose, light, rgb, nx, ny, nz, x1, y1, z1, u1, v1);
        vertex(c, pose, light, rgb, nx, ny, nz, x2, y2, z2, u2, v2);
        vertex(c, pose, light, rgb, nx, ny, nz, x3, y3, z3, u3, v3);
        vertex(c, pose, light, rgb, nx, ny, nz, x4, y4, z4, u4, v4);
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                               float nx, float ny, float nz, float x, float y, float z, float u, float v) {
        // The OR forces the top byte to 0xFF, so every vertex is opaque whatever the caller passes
        // in the high byte.
        c.addVertex(pose, x, y, z)
                .setColor(0xFF000000 | rgb)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /** An untinted box from (x0, y0, z0) to (x1, y1, z1). */
    public static void box(VertexConsumer c, PoseStack.Pose pose, int light,
                           float x0, float y0, float z0, float x1, float y1, float z1) {
        box(c, pose, light, 0xFFFFFF, x0, y0, z0, x1, y1, z1);
    }

    /** A tinted box from (x0, y0, z0) to (x1, y1, z1), all six faces, each with the whole texture. */
    public static void box(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                           float x0, float y0, float z0, float x1, float y1, float z1) {
        sides(c, pose, light, rgb, x0, y0, z0, x1, y1, z1, 0.0F, 1.0F);
        caps(c, pose, light, rgb, x0, y0, z0, x1, y1, z1);
    }

    /**
     * A full-bright quad facing north (-Z) at depth z, as lamps and lenses are drawn; corners are
     * taken as given, so a caller may mirror the quad by swapping x0 and x1.
     */
    public static void lampQuad(VertexConsumer c, PoseStack.Pose pose, int rgb,
                                float x0, float y0, float x1, float y1, float z) {
        // V is 1 at y0 and 0 at y1, so the texture stands upright with its top at y1.
        face(c, pose, FULL_BRIGHT, rgb, 0.0F, 0.0F, -1.0F,
                x0, y0, z, 0.0F, 1.0F,
                x0, y1, z, 0.0F, 0.0F,
                x1, y1, z, 1.0F, 0.0F,
                x1, y0, z, 1.0F, 1.0F);
    }

    /**
     * Four full-bright vertical sheets around the footprint (x0, z0)..(x1, z1), rising from yBase
     * by height; the texture's V is moved on by scroll, so a growing scroll makes the heat haze
     * climb.
     */
    public static void shimmerQuads(VertexConsumer c, PoseStack.Pose pose, int rgb,
                                    float x0, float z0, float x1, float z1,
                                    float yBase, float height, float scroll) {
        // V spans exactly 1 however tall the sheets are, so the texture is stretched over the
        // height rather than repeated.
        sides(c, pose, FULL_BRIGHT, rgb, x0, yBase, z0, x1, yBase + height, z1, scroll, scroll + 1.0F);
    }

    /**
     * A column of liquid or gas from (x0, y0, z0) to (x1, y1, z1): its sides show the texture
     * once per block of height, moved on by scroll so a flow can run, and its ends close it.
     */
    public static void fluidColumn(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                                   float x0, float y0, float z0, float x1, float y1, float z1, float scroll) {
        // The V span equals the height, so a column 2.5 tall runs V from scroll to scroll + 2.5.
        // The abs keeps the span positive when y1 is below y0.
        sides(c, pose, light, rgb, x0, y0, z0, x1, y1, z1, scroll, scroll + Math.abs(y1 - y0));
        caps(c, pose, light, rgb, x0, y0, z0, x1, y1, z1);
    }

    /** Blends two RGB colours channel by channel: t = 0 gives {@code from}, t = 1 gives {@code to}. */
    public static int lerpColor(float t, int from, int to) {
        // t is clamped, so values outside 0..1 give the end colours and each channel stays within
        // 0..255.
        float k = Math.max(0.0F, Math.min(1.0F, t));
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * k);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * k);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * k);
        // Alpha is not set here; the result is plain RGB, as the rest of this class expects.
        return r << 16 | g << 8 | b;
    }

    /** The glow of metal at a heat fraction of 0..1 (a heat bucket over 5). */
    public static int heatColor(float fraction) {
        // Out-of-range fractions are clamped, so a fraction of 0 or below gives dull red and 1 or
        // above gives near white.
        float f = Math.max(0.0F, Math.min(1.0F, fraction));
        // Find the ramp segment the fraction falls in and blend across it; for example 0.55 lies
        // halfway from red (0.4) to orange (0.7).
        for (int i = 1; i < HEAT_STOPS.length; i++) {
            // The stops must rise. For example, 0.85 gives t = (0.85 - 0.7) / 0.3 = 0.5, which is
            // halfway from orange to near white.
            if (f <= HEAT_STOPS[i]) {
                float t = (f - HEAT_STOPS[i - 1]) / (HEAT_STOPS[i] - HEAT_STOPS[i - 1]);
                return lerpColor(t, HEAT_COLORS[i - 1], HEAT_COLORS[i]);
            }
        }
        // Not reached while the clamp holds f at 1 or below and the last stop is 1.0.
        return HEAT_COLORS[HEAT_COLORS.length - 1];
    }

    /**
     * The four upright faces of a box, each wound counter-clockwise seen from outside, with V
     * running from vTop at the top edge to vBottom at the bottom edge.
     */
    private static void sides(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                              float x0, float y0, float z0, float x1, float y1, float z1,
                              float vTop, float vBottom) {
        // North (-Z).
        face(c, pose, light, rgb, 0.0F, 0.0F, -1.0F,
                x0, y0, z0, 0.0F, vBottom,
                x0, y1, z0, 0.0F, vTop,
                x1, y1, z0, 1.0F, vTop,
                x1, y0, z0, 1.0F, vBottom);
        // South (+Z).
        face(c, pose, light, rgb, 0.0F, 0.0F, 1.0F,
                x0, y0, z1, 0.0F, vBottom,
                x1, y0, z1, 1.0F, vBottom,
                x1, y1, z1, 1.0F, vTop,
                x0, y1, z1, 0.0F, vTop);
        // West (-X).
        face(c, pose, light, rgb, -1.0F, 0.0F, 0.0F,
                x0, y0, z0, 0.0F, vBottom,
                x0, y0, z1, 1.0F, vBottom,
                x0, y1, z1, 1.0F, vTop,
                x0, y1, z0, 0.0F, vTop);
        // East (+X).
        face(c, pose, light, rgb, 1.0F, 0.0F, 0.0F,
                x1, y0, z0, 0.0F, vBottom,
                x1, y1, z0, 0.0F, vTop,
                x1, y1, z1, 1.0F, vTop,
                x1, y0, z1, 1.0F, vBottom);
    }

    /** The bottom and top faces of a box, each with the whole texture. */
    private static void caps(VertexConsumer c, PoseStack.Pose pose, int light, int rgb,
                             float x0, float y0, float z0, float x1, float y1, float z1) {
        // The bottom face points down (-Y) and the top face points up (+Y); each is wound
        // counter-clockwise as seen from outside.
        face(c, pose, light, rgb, 0.0F, -1.0F, 0.0F,
                x0, y0, z0, 0.0F, 0.0F,
                x1, y0, z0, 1.0F, 0.0F,
                x1, y0, z1, 1.0F, 1.0F,
                x0, y0, z1, 0.0F, 1.0F);
        face(c, pose, light, rgb, 0.0F, 1.0F, 0.0F,
                x0, y1, z0, 0.0F, 0.0F,
                x0, y1, z1, 0.0F, 1.0F,
                x1, y1, z1, 1.0F, 1.0F,
                x1, y1, z0, 1.0F, 0.0F);
    }
}
