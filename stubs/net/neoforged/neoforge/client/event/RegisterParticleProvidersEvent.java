// Stand-in for NeoForge's RegisterParticleProvidersEvent: pairs particle types with their providers.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleType;

import net.neoforged.bus.api.Event;

public class RegisterParticleProvidersEvent extends Event {
    /** Builds a particle type's provider once its sprites are loaded. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final Map<ParticleType<?>, SpriteParticleRegistration<?>> providers = new LinkedHashMap<>();

    public <T> void registerSpriteSet(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration);
    }

    public Map<ParticleType<?>, SpriteParticleRegistration<?>> providers() {
        return providers;
    }
}
