// Stand-in for the NeroLand core library's NeroEnergyStorage: an energy store.
package za.co.weldedor.nerolandcore.energy;

public interface NeroEnergyStorage {
    long getAmount();

    long getCapacity();

    long insert(long amount, boolean simulate);

    long extract(long amount, boolean simulate);

    default boolean canReceive() {
        return true;
    }
}
