// Stand-in for Minecraft's Fluid: only the members NeroTech calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public abstract class Fluid {
    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.isIn(tag, this);
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }
}
