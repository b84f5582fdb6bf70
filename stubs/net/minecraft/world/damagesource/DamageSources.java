// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

public final class DamageSources {
    public DamageSource generic() {
        return new DamageSource("generic");
    }
}
