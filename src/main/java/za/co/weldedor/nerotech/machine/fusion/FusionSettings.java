package za.co.weldedor.nerotech.machine.fusion;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * Fusion settings read straight from {@link NeroTechConfig} on every call — no caching.
 */
public final class FusionSettings {

    private FusionSettings() {}

    /** Minimum shell size for gas mode. */
    public static int gasMinShellSize() {
        return NeroTechConfig.fusionGasMinShellSize();
    }

    /** Charge length in ticks; zero disables igniting new charges. */
    public static int gasChargeTicks() {
        // Values are read live, so a config change applies on the next call.
        return NeroTechConfig.fusionGasChargeTicks();
    }

    public static int deuteriumPerTick() {
        return NeroTechConfig.fusionGasDeuteriumPerTick();
    }

    public static int helium3PerTick() {
        return NeroTechConfig.fusionGasHelium3PerTick();
    }

    /** Gas-mode output scale, per-mille. */
    public static int gasOutputPermille() {
        return NeroTechConfig.fusionGasOutputPermille();
    }

    public static long injectorGasCapacity() {
        // Tanks are sized from this at construction and again on every load.
        return NeroTechConfig.fuelInjectorGasCapacity();
    }

    /** Lattice heat reduction per lattice, per-mille of the base heat. */
    public static int latticeHeatReductionPermille() {
        return NeroTechConfig.fusionLatticeHeatReductionPermille();
    }

    /** Maximum number of lattices counted toward heat reduction. */
    public static int latticeMaxCount() {
        return NeroTechConfig.fusionLatticeMaxCount();
    }
}
