// Stand-in for the NeroLand core library's NeroGasStorage: a store of one gas, in millibuckets.
package za.co.weldedor.nerolandcore.gas;

import net.minecraft.resources.Identifier;

public interface NeroGasStorage {
    Identifier getGas();

    long getAmount();

    long getCapacity();

    long fill(Identifier gas, long amount, boolean simulate);

    long drain(long amount, boolean simulate);
}
