// Stand-in for the NeroLand core library's EnergyConversions: the rate between its energy and Forge energy.
package za.co.weldedor.nerolandcore.energy;

public final class EnergyConversions {
    private EnergyConversions() {
    }

    /** Forge energy units per core energy unit; the core library's default is one to one. */
    public static double neroToForgeRatio() {
        return 1.0;
    }
}
