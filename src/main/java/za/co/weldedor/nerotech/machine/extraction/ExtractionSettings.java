package za.co.weldedor.nerotech.machine.extraction;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/** Tuning surface for extraction over {@link NeroTechConfig}. */
public final class ExtractionSettings {

    private ExtractionSettings() {}

    /** Ticks per drill operation (one extraction roll). */
    public static int drillOperationTicks() {
        // Each call reads the current config value; nothing is cached here.
        return NeroTechConfig.drillOperationTicks();
    }

    /** Energy the drill draws per tick while running. */
    public static int drillEnergyPerTick() {
        return NeroTechConfig.drillEnergyPerTick();
    }

    /** Ticks before a depleted drill re-checks its deposit. */
    public static int drillDepletedRetryTicks() {
        // Used only after a drill reports DEPLETED, to space out rechecks of its deposit.
        return NeroTechConfig.drillDepletedRetryTicks();
    }

    /** Survey Scanner energy capacity (HE). */
    public static int surveyScannerCapacity() {
        return NeroTechConfig.surveyScannerCapacity();
    }

    /** HE per scan. */
    public static int surveyScannerScanCost() {
        return NeroTechConfig.surveyScannerScanCost();
    }

    /** Scanner recharge cooldown between scans, in game ticks. */
    public static int surveyScannerCooldownTicks() {
        return NeroTechConfig.surveyScannerCooldownTicks();
    }
}
