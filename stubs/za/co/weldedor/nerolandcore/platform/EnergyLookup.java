// Stand-in for the NeroLand core library's EnergyLookup: finds the energy storage a block entity offers on a face.
package za.co.weldedor.nerolandcore.platform;

import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;

public final class EnergyLookup extends StorageLookup<NeroEnergyStorage> {
    public static final EnergyLookup INSTANCE = new EnergyLookup();

    private EnergyLookup() {
    }
}
