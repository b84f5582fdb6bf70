/*
 * Registers four ambient particle types under the "nerotech" namespace, all from one factory, in
 * this class's static initializer. IDS repeats their names as plain strings that nothing checks
 * against the register calls, so a new particle needs its id added there too.
 */
package za.co.weldedor.nerotech.registry;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;

/**
 * Ambient particles emitted by NeroTech machines and fluids.
 */
public final class ModParticles {
    private ModParticles() {
    }

    public static final RegistrationProvider<ParticleType<?>> PARTICLES =
            RegistrationProvider.get(Registries.PARTICLE_TYPE, "nerotech");

    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> STEAM_WISP  = PARTICLES.register("steam_wisp", k -> simple());
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> FROST_MOTE  = PARTICLES.register("frost_mote", k -> simple());
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> SPARK       = PARTICLES.register("spark", k -> simple());
    public static final RegistrationProvider.RegistryEntry<SimpleParticleType> ROCK_CHIP   = PARTICLES.register("rock_chip", k -> simple());

    /**
     * Each call returns a new instance of an anonymous subclass, so no two entries share a
     * particle type object.
     */
    private static SimpleParticleType simple() {
        return new SimpleParticleType(false) {};
    }

    /** Ids of the particles registered above. */
    public static final List<String> IDS = List.of("steam_wisp", "frost_mote", "spark", "rock_chip");

    /**
     * The body is empty; calling it loads the class, which runs the register calls above.
     */
    public static void init() {
    }
}
