package za.co.weldedor.nerotech.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * A shared machine particle, drawn as a {@link SingleQuadParticle} over a sprite set:
 *
 * <ul>
 *   <li>{@link Kind#STEAM_WISP} — a rising puff of steam that grows and fades.</li>
 *   <li>{@link Kind#FROST_MOTE} — a slow drifting frost mote.</li>
 *   <li>{@link Kind#SPARK} — a brief full-bright spark.</li>
 *   <li>{@link Kind#ROCK_CHIP} — an opaque rock grain that collides with the world.</li>
 * </ul>
 */
public class MachineParticle extends SingleQuadParticle {

    /** The machine-particle kinds, each with its base size and base lifetime in ticks. */
    public enum Kind {
        /**
         * Base sizes are in block units; the constructor scales each by a random 0.8 to 1.2, so a
         * wisp spans about 0.144 to 0.216.
         */
        STEAM_WISP(0.18F, 24),
        FROST_MOTE(0.06F, 40),
        SPARK(0.05F, 10),
        ROCK_CHIP(0.07F, 30);

        final float size;
        final int life;

        Kind(float size, int life) {
            this.size = size;
            this.life = life;
        }
    }

    private final SpriteSet sprites;
    private final Kind kind;

    protected MachineParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xd,
            double yd,
            double zd,
            SpriteSet sprites,
            Kind kind) {
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        this.kind = kind;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Random size jitter in [0.8, 1.2) of the kind's base size, so a burst of particles is not
        // uniform.
        this.quadSize = kind.size * (0.8F + this.random.nextFloat() * 0.4F);
        // Lifetime is the base plus up to a third more; e.g. a wisp lives 24 to 31 ticks. Math.max
        // keeps nextInt's bound at least 1, which it requires to be positive.
        this.lifetime = kind.life + this.random.nextInt(Math.max(1, kind.life / 3));
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.friction = 0.96F;

        // These per-kind values override the defaults set just above; only ROCK_CHIP turns physics
        // on.
        switch (kind) {
            case STEAM_WISP -> {
                // Negative gravity: the wisp rises.
                this.gravity = -0.01F;
                this.friction = 0.90F;
            }
            case FROST_MOTE -> {
                // Drifts slowly down, with a little lateral wander (see tick()).
                this.gravity = 0.003F;
                this.friction = 0.98F;
            }
            case SPARK -> {
                // Falls away fast.
                this.gravity = 0.06F;
                this.friction = 0.94F;
            }
            case ROCK_CHIP -> {
                // Falls and settles on the ground.
                this.gravity = 0.08F;
                this.friction = 0.98F;
                this.hasPhysics = true;
            }
        }
        // Rock chips keep one random sprite for their whole life; the other kinds pick a sprite by
        // age and, in tick(), some keep advancing it.
        if (kind == Kind.ROCK_CHIP) {
            this.setSprite(sprites.get(this.random));
        } else {
            this.setSpriteFromAge(sprites);
        }
    }

    @Override
    public Layer getLayer() {
        // Opaque chips go in the opaque layer; the other kinds change alpha or need blending, so
        // they stay translucent.
        return kind == Kind.ROCK_CHIP ? Layer.OPAQUE : Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick() may remove the particle once its age reaches the lifetime; stop here so a
        // removed particle is not updated again.
        if (this.removed) {
            return;
        }
        // Normalised age in 0..1; Math.max avoids dividing by zero when lifetime is 0.
        float t = (float) this.age / Math.max(1, this.lifetime);
        switch (kind) {
            case STEAM_WISP -> {
                this.setSpriteFromAge(sprites);
                // Grows 1% per tick, about 1.27x over a 24-tick life.
                this.quadSize *= 1.01F;
                this.setAlpha(Math.max(0.0F, 0.8F * (1.0F - t)));
            }
            case FROST_MOTE -> {
                // Gentle lateral wander so a drift of motes does not fall in lock-step.
                this.xd += (this.random.nextFloat() - 0.5F) * 0.002F;
                this.zd += (this.random.nextFloat() - 0.5F) * 0.002F;
                // Fully opaque for the first 60% of life, then a linear fade to 0 at the end; at t
                // = 0.8 alpha is 0.5.
                this.setAlpha(t < 0.6F ? 1.0F : Math.max(0.0F, (1.0F - t) / 0.4F));
            }
            case SPARK -> this.setSpriteFromAge(sprites);
            default -> {}
        }
    }

    /** Sparks glow full-bright; everything else renders by the live light value. */
    @Override
    protected int getLightCoords(float partialTickTime) {
        // 15728880 is 0xF000F0, full block and sky light packed into light coordinates.
        return kind == Kind.SPARK ? 15728880 : super.getLightCoords(partialTickTime);
    }

    /** Provider that creates particles of one fixed {@link Kind}. */
    public static final class Provider implements ParticleProvider<SimpleParticleType> {

        private final SpriteSet sprites;
        private final Kind kind;

        public Provider(SpriteSet sprites, Kind kind) {
            this.sprites = sprites;
            this.kind = kind;
        }

        @Override
        @Nullable
        public Particle createParticle(
                SimpleParticleType options,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xd,
                double yd,
                double zd,
                RandomSource random) {
            return new MachineParticle(level, x, y, z, xd, yd, zd, sprites, kind);
        }
    }
}
