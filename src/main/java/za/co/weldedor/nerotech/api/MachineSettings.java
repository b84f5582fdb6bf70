package za.co.weldedor.nerotech.api;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * <em>Compatibility API:</em> read-only view of machine tunables.
 *
 * <p>Allows addons to honour NeroTech's global machine-transfer cap and
 * animation toggle. None of these values are mutable from this side.
 */
public final class MachineSettings {

    private MachineSettings() {}

    /** Configured global cap on machine transfer. */
    public static int machineMaxTransfer() {
        // Read on every call, so addons see the current config value rather than a snapshot.
        return NeroTechConfig.machineMaxTransfer();
    }

    /**
     * Whether machine render animations are enabled in the config.
     */
    public static boolean renderAnimationsEnabled() {
        // Delegates to the config each time; nothing is cached here.
        return NeroTechConfig.renderAnimationsEnabled();
    }
}
