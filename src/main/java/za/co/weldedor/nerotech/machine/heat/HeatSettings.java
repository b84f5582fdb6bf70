package za.co.weldedor.nerotech.machine.heat;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * Live behavior knobs for the heat-pipe network and heat exchanger. Thin
 * delegations to {@link NeroTechConfig}.
 */
public final class HeatSettings {

    private HeatSettings() {}

    /** Maximum connected heat-pipe run length. */
    public static int heatPipeMaxRun() {
        return NeroTechConfig.heatPipeMaxRun();
    }

    /** Conduction rate, permille. */
    public static int heatPipeConductivityPermille() {
        return NeroTechConfig.heatPipeConductivityPermille();
    }

    /** Passive heat loss toward ambient per exchange, permille. */
    public static int heatPipeLossPermille() {
        return NeroTechConfig.heatPipeLossPermille();
    }

    /** Ticks between heat-pipe exchange passes. */
    public static int heatPipeExchangeIntervalTicks() {
        return NeroTechConfig.heatPipeExchangeIntervalTicks();
    }

    /** Whether hot pipes damage entities on contact. */
    public static boolean heatPipeContactDamage() {
        return NeroTechConfig.heatPipeContactDamage();
    }

    /**
     * The config value is narrowed to float.
     */
    public static float heatPipeContactDamageAmount() {
        return (float) NeroTechConfig.heatPipeContactDamageAmount();
    }

    // Heat exchanger tuning, delegated the same way as the pipe knobs above.
    public static int heatExchangerMaxPerOp() {
        return NeroTechConfig.heatExchangerMaxPerOp();
    }

    public static int heatExchangerConductivityPermille() {
        return NeroTechConfig.heatExchangerConductivityPermille();
    }

    /**
     * Returned as the raw configured string; parsing happens in the caller.
     */
    public static String heatExchangerCoolants() {
        return NeroTechConfig.heatExchangerCoolants();
    }

    public static String heatExchangerHotMedia() {
        return NeroTechConfig.heatExchangerHotMedia();
    }

    public static int heatExchangerHotTemperature() {
        return NeroTechConfig.heatExchangerHotTemperature();
    }
}
