/*
 * Exposes the component-machine tunables. The four Crystal Grower values are passed straight
 * through from NeroTechConfig on each call, and two constants fix the tank capacities used in
 * ComponentsSpecs.
 */
package za.co.weldedor.nerotech.machine.components;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/** Components tunables; the Crystal Grower values are read from the config. */
public final class ComponentsSettings {

    private ComponentsSettings() {}

    /**
     * Nothing is cached here, so each call returns whatever NeroTechConfig currently reports.
     */
    public static int crystalGrowerUnpoweredPermille() {
        return NeroTechConfig.crystalGrowerUnpoweredPermille();
    }

    public static int crystalGrowerColdThreshold() {
        return NeroTechConfig.crystalGrowerColdThreshold();
    }

    public static int crystalGrowerColdBonusPerHeatPermille() {
        return NeroTechConfig.crystalGrowerColdBonusPerHeatPermille();
    }

    public static int crystalGrowerColdBonusCapPermille() {
        return NeroTechConfig.crystalGrowerColdBonusCapPermille();
    }

    /**
     * Both 8000 values feed the fourth ProcessingSpec argument for the forge and the grower.
     */
    public static final long COMPONENT_FORGE_FLUID_CAPACITY = 8_000L;
    public static final long CRYSTAL_GROWER_FLUID_CAPACITY = 8_000L;
}
