package za.co.weldedor.nerotech.machine.foundry;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * One door into the foundry's config so every foundry class reads the same numbers.
 */
public final class FoundrySettings {
    private FoundrySettings() {
    }

    /** Base batch units per cycle. */
    public static int batchUnits() {
        return NeroTechConfig.foundryBatchUnits();
    }

    /** The large-structure multiplier: LARGE furnaces run {@code base × this} units per cycle. */
    public static int largeBatchMultiplier() {
        return NeroTechConfig.foundryLargeBatchMultiplier();
    }

    /** Heat port capacity. */
    public static int heatPortCapacity() {
        return NeroTechConfig.foundryHeatPortCapacity();
    }

    /** The furnace heat capacity — the shared heat capacity setting. */
    public static int furnaceCapacity() {
        // The furnace shares the general heat capacity setting rather than having a foundry-only
        // one.
        return NeroTechConfig.heatCapacity();
    }

    /** Furnace cooling permille per tick. */
    public static int heatLossPermille() {
        return NeroTechConfig.foundryHeatLossPermille();
    }

    /** Heat drawn per tick while a batch runs. */
    public static int heatDrawPerTick() {
        return NeroTechConfig.foundryHeatDrawPerTick();
    }

    /** Heat-intake interval, in ticks. */
    public static int heatIntakeIntervalTicks() {
        // Values are read live from the config on every call, so callers must not cache them if
        // changes should apply.
        return NeroTechConfig.foundryHeatIntakeIntervalTicks();
    }

    /** Ticks the furnace keeps its LIT state. */
    public static int litHoldTicks() {
        return NeroTechConfig.foundryLitHoldTicks();
    }
}
