// Stand-in for NeoForge's FluidTintSources: where a fluid model's tint comes from.
package net.neoforged.neoforge.client.fluid;

public final class FluidTintSources {
    private FluidTintSources() {
    }

    /** A tint of one fixed ARGB colour. */
    public record Constant(int argb) {
    }

    public static Constant constant(int argb) {
        return new Constant(argb);
    }
}
