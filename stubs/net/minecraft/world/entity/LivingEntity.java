// Stand-in for Minecraft's LivingEntity: an entity with health.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private final java.util.List<MobEffectInstance> effects = new java.util.ArrayList<>();

    protected LivingEntity(Level level) {
        super(level);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Adds a duplicate here; Minecraft merges an effect already active.
        effects.add(effect);
        return true;
    }

    /** Every effect given to this entity, oldest first. */
    public java.util.List<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public boolean isAlive() {
        return health > 0;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /** Takes {@code amount} of health; true when the entity was hurt. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (amount <= 0 || health <= 0) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
