package za.co.weldedor.nerotech.machine.metallurgy;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * Metallurgy-specific facade over {@link NeroTechConfig}: the Plasma Crucible's
 * firing and hold settings used with {@link CrucibleHeat}.
 */
public final class MetallurgySettings {

    private MetallurgySettings() {
    }

    /** Base energy per firing step of the Plasma Crucible. */
    public static int plasmaCrucibleFiringEnergy() {
        // Read on each call so config reloads take effect without caching.
        return NeroTechConfig.plasmaCrucibleFiringEnergy();
    }

    /** Heat added per firing step of the Plasma Crucible. */
    public static int plasmaCrucibleFiringHeat() {
        return NeroTechConfig.plasmaCrucibleFiringHeat();
    }

    /** Tick interval of the idle hold; see {@link CrucibleHeat#holdCorrection}. */
    public static int plasmaCrucibleHoldIntervalTicks() {
        // A value of 1 or below turns the hold off; see holdCorrection.
        return NeroTechConfig.plasmaCrucibleHoldIntervalTicks();
    }
}
