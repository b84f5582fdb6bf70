package za.co.weldedor.nerotech.client.particle;

import java.util.function.Function;

import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

import za.co.weldedor.nerotech.registry.ModParticles;

/**
 * Provider registration for the shared machine particle types.
 */
public final class NeroTechParticles {

    private NeroTechParticles() {
    }

    /**
     * Hands {@code sink} a provider factory for every machine particle type; each factory builds a
     * {@link MachineParticle.Provider} from the sprite set it is given.
     */
    public static void registerAll(Sink sink) {
        // The factory runs later with the type's sprite set, so the provider is only built once
        // sprites are loaded. Each type must map to the Kind of the same name.
        sink.register(ModParticles.STEAM_WISP.get(), s -> new MachineParticle.Provider(s, MachineParticle.Kind.STEAM_WISP));
        sink.register(ModParticles.FROST_MOTE.get(), s -> new MachineParticle.Provider(s, MachineParticle.Kind.FROST_MOTE));
        sink.register(ModParticles.SPARK.get(), s -> new MachineParticle.Provider(s, MachineParticle.Kind.SPARK));
        sink.register(ModParticles.ROCK_CHIP.get(), s -> new MachineParticle.Provider(s, MachineParticle.Kind.ROCK_CHIP));
    }

    /** A provider-registration target. */
    public interface Sink {
        /**
         * Called once for each machine particle type; the factory turns a sprite set into a
         * provider.
         */
        void register(
                SimpleParticleType type,
                Function<SpriteSet, ParticleProvider<SimpleParticleType>> factory);
    }
}
