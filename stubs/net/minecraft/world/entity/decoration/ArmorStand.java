// Stand-in for Minecraft's ArmorStand: a stand that can float a name above it.
package net.minecraft.world.entity.decoration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ArmorStand extends LivingEntity {
    private boolean invisible;
    private boolean noGravity;
    @Nullable private Component customName;
    private boolean customNameVisible;

    public ArmorStand(Level level, double x, double y, double z) {
        super(level);
        setPos(x, y, z);
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /**
     * Only stored, as this stub has no physics; in Minecraft a stand with no gravity stays where
     * placed instead of falling.
     */
    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    @Nullable
    public Component getCustomName() {
        return customName;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }
}
