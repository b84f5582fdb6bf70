// Stand-in for Minecraft's Fluids: the vanilla fluids NeroTech names.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
    });
    public static final FlowingFluid WATER = pair("water");
    public static final FlowingFluid LAVA = pair("lava");

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.parse(name), fluid);
    }

    private static FlowingFluid pair(String name) {
        Vanilla source = new Vanilla();
        Vanilla flowing = new Vanilla();
        source.source = flowing.source = source;
        source.flowing = flowing.flowing = flowing;
        register("flowing_" + name, flowing);
        return register(name, source);
    }

    /**
     * Bare forms that only point at each other; Minecraft's water and lava forms are separate
     * classes that spread and tick.
     */
    private static final class Vanilla extends FlowingFluid {
        private Fluid source;
        private Fluid flowing;

        @Override
        public Fluid getSource() {
            return source;
        }

        @Override
        public Fluid getFlowing() {
            return flowing;
        }
    }
}
