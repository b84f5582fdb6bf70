// Stand-in for Nerospace's planet traits: the archetype and temperature band it holds for each dimension it describes.
package za.co.weldedor.nerospace.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public record PlanetTraits(String archetype, String temperatureBand) {
    private static final Map<String, PlanetTraits> BY_DIMENSION = new ConcurrentHashMap<>();

    /** Describes the planet of a dimension, as Nerospace does for each world it adds. */
    public static void describe(String dimensionId, PlanetTraits traits) {
        BY_DIMENSION.put(dimensionId, traits);
    }

    /** The traits of a dimension's planet; empty for a dimension Nerospace does not describe. */
    public static Optional<PlanetTraits> of(String dimensionId) {
        return Optional.ofNullable(BY_DIMENSION.get(dimensionId));
    }
}
