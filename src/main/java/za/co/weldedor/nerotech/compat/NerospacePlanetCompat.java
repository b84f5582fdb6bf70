package za.co.weldedor.nerotech.compat;

import java.util.Optional;

import net.minecraft.world.level.Level;

import za.co.weldedor.nerotech.machine.chemistry.AtmosphereMapping;

/**
 * The atmosphere that Nerospace's planet traits give a dimension. Nerospace is an optional mod
 * whose planet API is not part of this build, so no traits are read: every dimension is empty
 * here and the condenser falls back to the config table (see {@code AtmosphereLookup}).
 */
public final class NerospacePlanetCompat {
    private NerospacePlanetCompat() {
    }

    /** Empty: no Nerospace planet traits are available. */
    public static Optional<AtmosphereMapping.Reading> atmosphere(Level level) {
        return Optional.empty();
    }
}
