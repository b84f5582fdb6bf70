// Stand-in for the NeroLand core library's FluidLookup: finds the fluid storage a block entity offers on a face.
package za.co.weldedor.nerolandcore.platform;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

public final class FluidLookup extends StorageLookup<NeroFluidStorage> {
    public static final FluidLookup INSTANCE = new FluidLookup();

    private FluidLookup() {
    }
}
