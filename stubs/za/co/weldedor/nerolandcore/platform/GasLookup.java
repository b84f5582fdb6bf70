// Stand-in for the NeroLand core library's GasLookup: finds the gas storage a block entity offers on a face.
package za.co.weldedor.nerolandcore.platform;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;

public final class GasLookup extends StorageLookup<NeroGasStorage> {
    public static final GasLookup INSTANCE = new GasLookup();

    private GasLookup() {
    }
}
