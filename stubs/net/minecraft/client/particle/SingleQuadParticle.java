// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad of a sprite frame.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    /** Whether the quad is drawn opaque or blended. */
    public enum Layer {
        OPAQUE,
        TRANSLUCENT
    }

    protected float quadSize = 0.1F;
    protected float alpha = 1.0F;
    protected int sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, int sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
    }

    public abstract Layer getLayer();

    protected void setSprite(int sprite) {
        this.sprite = sprite;
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) {
            setSprite(sprites.get(age, lifetime));
        }
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    /** Light as block and sky light packed; the level's light is full here. */
    protected int getLightCoords(float partialTick) {
        return 0xF000F0;
    }
}
