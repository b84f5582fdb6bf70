// Stand-in for Minecraft's Mth: only the members NeroTech calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float sin(float radians) {
        // Exact Math.sin, while Minecraft's Mth.sin reads a precomputed table, so results can
        // differ slightly.
        return (float) Math.sin(radians);
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }
}
