// Stand-in for Minecraft's MobEffects: the vanilla effects NeroTech gives.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect("weakness"));
    public static final Holder<MobEffect> HUNGER = Holder.direct(new MobEffect("hunger"));

    private MobEffects() {
    }
}
