package za.co.weldedor.nerotech.machine.chemistry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import za.co.weldedor.nerotech.api.Atmosphere;

/**
 * Pure helpers for the Atmospheric Condenser: Nerospace planet traits -> {@link Atmosphere}, and
 * the config-table fallback for dimensions the traits don't cover. Free of any net.minecraft /
 * Nerospace types.
 */
public final class AtmosphereMapping {
    /**
     * One atmosphere reading plus its draw rate. A null atmosphere reads as Earthlike; a
     * non-finite rate reads as full, a negative one as zero.
     */
    public record Reading(Atmosphere atmosphere, double rate) {
        public Reading {
            // A null atmosphere becomes Earthlike here, so callers never see null.
            atmosphere = atmosphere != null ? atmosphere : Atmosphere.EARTHLIKE;
            // NaN and infinities become 1; -0.3 becomes 0 and 0.5 stays 0.5. Values above 1 are
            // kept.
            rate = Double.isFinite(rate) ? Math.max(0, rate) : 1;
        }

        public static Reading of(Atmosphere atmosphere) {
            return new Reading(atmosphere, 1);
        }
    }

    /** The draw rate of a twilight-archetype world. */
    public static final double TWILIGHT_RATE = 0.5;

    /** Nerospace Europa's dimension — always read as vacuum. */
    public static final String EUROPA = "nerospace:europa";

    private AtmosphereMapping() {}

    /**
     * Pick an atmosphere from Nerospace planet traits — archetype first, temperature band as the
     * fallback when the archetype is not recognised. TWILIGHT is a nitrogen-oxygen read at half
     * rate. Empty when neither trait is recognised — the caller then falls back to the dimension
     * table.
     */
    public static Optional<Reading> fromTraits(String dimensionId, String archetype, String temperatureBand) {
        // Europa is checked before the traits, so its archetype and temperature band are never
        // consulted.
        if (EUROPA.equals(dimensionId)) {
            return Optional.of(Reading.of(Atmosphere.VACUUM));
        }
        // A null archetype becomes "" and falls to the default branch, so the temperature band
        // decides.
        switch (archetype == null ? "" : archetype) {
            case "ORBITAL", "BARREN_MOON" -> {
                return Optional.of(Reading.of(Atmosphere.VACUUM));
            }
            case "DESERT" -> {
                return Optional.of(Reading.of(Atmosphere.THIN_CO2));
            }
            case "VOLCANIC" -> {
                return Optional.of(Reading.of(Atmosphere.SULFUROUS));
            }
            case "FROZEN" -> {
                return Optional.of(Reading.of(Atmosphere.NITROGEN_METHANE));
            }
            case "JUNGLE" -> {
                return Optional.of(Reading.of(Atmosphere.NITROGEN_OXYGEN));
            }
            case "TWILIGHT" -> {
                return Optional.of(new Reading(Atmosphere.NITROGEN_OXYGEN, TWILIGHT_RATE));
            }
            // An unrecognised archetype falls through to the temperature band below.
            default -> {
            }
        }
        return switch (temperatureBand == null ? "" : temperatureBand) {
            case "INFERNAL" -> Optional.of(Reading.of(Atmosphere.SULFUROUS));
            case "FRIGID" -> Optional.of(Reading.of(Atmosphere.NITROGEN_METHANE));
            // Empty, not Earthlike, so resolve can still try the config table.
            default -> Optional.empty();
        };
    }

    /**
     * Parse the {@code condenserAtmospheres} table — {@code "dim=ATMO"} pairs, comma separated.
     * An entry with an empty dimension or an unknown atmosphere name is dropped.
     */
    public static Map<String, Atmosphere> parseTable(String raw) {
        Map<String, Atmosphere> table = new HashMap<>();
        if (raw == null || raw.isBlank()) return table;
        // Example: "a:b=VACUUM, c:d=thin_co2" gives two entries; the second name is upper-cased to
        // THIN_CO2. A later duplicate dimension overwrites an earlier one.
        for (String entry : raw.split(",")) {
            int eq = entry.indexOf('=');
            // A missing '=' (-1) or one at index 0 drops the entry.
            if (eq <= 0) continue;
            String dimension = entry.substring(0, eq).trim();
            String name = entry.substring(eq + 1).trim().toUpperCase(Locale.ROOT);
            // Still needed: " =VACUUM" passes the index check but trims to an empty dimension.
            if (dimension.isEmpty()) continue;
            // Matched by enum constant name; a name that matches none leaves the table unchanged.
            for (Atmosphere a : Atmosphere.values()) {
                if (a.name().equals(name)) {
                    table.put(dimension, a);
                    break;
                }
            }
        }
        return table;
    }

    /** Nerospace traits win, then the table, then the Earthlike default. */
    public static Reading resolve(Optional<Reading> fromTraits, String dimensionId, Map<String, Atmosphere> table) {
        // A present traits reading is returned with its own rate; table and default readings
        // always have rate 1.
        if (fromTraits != null && fromTraits.isPresent()) return fromTraits.get();
        Atmosphere configured = table == null ? null : table.get(dimensionId);
        return Reading.of(configured == null ? Atmosphere.EARTHLIKE : configured);
    }
}
