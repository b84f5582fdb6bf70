package za.co.weldedor.nerotech.machine.chemistry;

import java.util.Map;

import net.minecraft.world.level.Level;

import za.co.weldedor.nerotech.api.Atmosphere;
import za.co.weldedor.nerotech.compat.NerospacePlanetCompat;

/**
 * Resolves a dimension to a {@link AtmosphereMapping.Reading}: the Nerospace planet traits when
 * they give one, else the config table, else the Earthlike default. Callers cache the result
 * (see {@link AtmosphericCondenserBlockEntity#reading()}).
 */
public final class AtmosphereLookup {
    // Lazily reparsed when the raw config value changes.
    private static volatile String rawTable;
    /**
     * Replaced as a whole map and never mutated, so a reader sees either the old table or the new
     * one; starts empty until the first call parses the config.
     */
    private static volatile Map<String, Atmosphere> table = Map.of();

    private AtmosphereLookup() {}

    /** Fresh per-call read — callers are responsible for caching. */
    public static AtmosphereMapping.Reading readingAt(Level level) {
        // The dimension id as a namespaced string, e.g. "nerospace:europa", the key form the
        // config table uses.
        String dimension = level.dimension().identifier().toString();
        return AtmosphereMapping.resolve(
                NerospacePlanetCompat.atmosphere(level), dimension, table());
    }

    private static Map<String, Atmosphere> table() {
        String raw = ChemistrySettings.condenserAtmospheres();
        // The raw string is compared on every call; only a changed value is reparsed. Two threads
        // may both reparse, which yields the same table.
        if (!raw.equals(rawTable)) {
            table = AtmosphereMapping.parseTable(raw);
            // Set after the table so a reader that sees the new raw string also sees its parsed
            // table.
            rawTable = raw;
        }
        return table;
    }
}
