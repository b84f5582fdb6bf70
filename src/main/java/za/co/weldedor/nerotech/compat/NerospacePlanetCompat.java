package za.co.weldedor.nerotech.compat;

import java.util.Optional;

import net.minecraft.world.level.Level;

import za.co.weldedor.nerospace.api.PlanetTraits;
import za.co.weldedor.nerotech.machine.chemistry.AtmosphereMapping;
import za.co.weldedor.nerotech.platform.Services;

/**
 * The atmosphere that Nerospace's planet traits give a dimension. Nerospace is an optional mod:
 * without it, or for a dimension it does not describe, the answer is empty and the condenser falls
 * back to the config table (see {@code AtmosphereLookup}).
 */
public final class NerospacePlanetCompat {
    private NerospacePlanetCompat() {
    }

    /** The level's planet archetype and temperature band mapped to an atmosphere, when Nerospace describes it. */
    public static Optional<AtmosphereMapping.Reading> atmosphere(Level level) {
        // Checked first, so Nerospace's classes are never loaded when the mod is absent.
        if (!Services.PLATFORM.isModLoaded("nerospace")) {
            return Optional.empty();
        }
        // The full dimension id string is the key that both PlanetTraits and AtmosphereMapping
        // look up.
        String dimension = level.dimension().identifier().toString();
        // The result is empty if Nerospace has no traits for the dimension or if the mapping has
        // no atmosphere for its archetype and temperature band.
        return PlanetTraits.of(dimension)
                .flatMap(traits -> AtmosphereMapping.fromTraits(dimension, traits.archetype(), traits.temperatureBand()));
    }
}
