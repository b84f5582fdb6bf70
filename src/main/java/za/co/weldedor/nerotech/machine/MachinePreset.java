package za.co.weldedor.nerotech.machine;

/**
 * The operating preset a machine's owner picks: how fast it works and how much energy a
 * working tick costs for it.
 */
public enum MachinePreset {
    /**
     * ECO uses 0.6 / 0.75 = 0.8 energy per unit of work, and OVERDRIVE uses 2.0 / 1.5 ≈ 1.33, if a
     * job's work is fixed.
     */
    ECO(0.75, 0.6),
    /**
     * STANDARD is 1.0 on both factors, so it leaves speed and cost unchanged.
     */
    STANDARD(1.0, 1.0),
    OVERDRIVE(1.5, 2.0);

    private final double speedFactor;
    private final double energyFactor;

    MachinePreset(double speedFactor, double energyFactor) {
        this.speedFactor = speedFactor;
        this.energyFactor = energyFactor;
    }

    public double speedFactor() {
        return speedFactor;
    }

    public double energyFactor() {
        return energyFactor;
    }
}
