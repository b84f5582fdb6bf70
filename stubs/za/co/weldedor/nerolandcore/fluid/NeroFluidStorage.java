// Stand-in for the NeroLand core library's NeroFluidStorage: a store of one fluid, in millibuckets.
package za.co.weldedor.nerolandcore.fluid;

import net.minecraft.world.level.material.Fluid;

public interface NeroFluidStorage {
    Fluid getFluid();

    long getAmount();

    long getCapacity();

    long fill(Fluid fluid, long amount, boolean simulate);

    long drain(long amount, boolean simulate);
}
