package za.co.weldedor.nerotech.upgrade;

/**
 * The module kinds.
 */
public enum NeroTechModule {
    /**
     * Counted by ModuleMath.throttleThreshold to raise the temperature threshold.
     */
    HEAT_SINK,
    /**
     * Counted by ModuleMath.pollutionPermille to lower pollution output.
     */
    SCRUBBER
}
