package za.co.weldedor.nerotech.machine.chemistry;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * Chemistry balance values, read from {@link NeroTechConfig}.
 */
public final class ChemistrySettings {
    private ChemistrySettings() {}

    /** Default condenser atmosphere table: dimension id = atmosphere, comma-separated. */
    public static final String CONDENSER_ATMOSPHERES_DEFAULT = "minecraft:the_nether=SULFUROUS,minecraft:the_end=VACUUM";

    /** Live value of the configured condenser atmosphere table. */
    public static String condenserAtmospheres() {
        return NeroTechConfig.condenserAtmospheres();
    }

    // ---- Cryo distiller: cold speed bonus and its clamp bounds, in permille. ----
    public static int cryoColdBonusPerHeatPermille() { return NeroTechConfig.cryoColdBonusPerHeatPermille(); }
    /**
     * Lower and upper bounds for the speed factor; CryoSpeed raises a min below 1 permille and a
     * max below min.
     */
    public static int cryoSpeedMinPermille() { return NeroTechConfig.cryoSpeedMinPermille(); }
    public static int cryoSpeedMaxPermille() { return NeroTechConfig.cryoSpeedMaxPermille(); }

    // ---- Centrifuge cascade: units pushed per tick. ----
    public static int centrifugeCascadePushPerTick() { return NeroTechConfig.centrifugeCascadePushPerTick(); }
}
