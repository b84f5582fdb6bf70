// Stand-in for the NeroLand core library's EnergyBuffer: a bounded energy store with transfer limits.
package za.co.weldedor.nerolandcore.energy;

public class EnergyBuffer implements NeroEnergyStorage {
    private final long capacity;
    private final long maxInsert;
    private final long maxExtract;
    private long amount;

    public EnergyBuffer(long capacity, long maxInsert, long maxExtract) {
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public long insert(long offered, boolean simulate) {
        long accepted = Math.max(0L, Math.min(Math.min(offered, maxInsert), capacity - amount));
        if (!simulate) {
            amount += accepted;
        }
        return accepted;
    }

    @Override
    public long extract(long wanted, boolean simulate) {
        long taken = Math.max(0L, Math.min(Math.min(wanted, maxExtract), amount));
        if (!simulate) {
            amount -= taken;
        }
        return taken;
    }

    public boolean has(long needed) {
        return amount >= needed;
    }

    /** Takes {@code used} for the machine's own work, past the transfer limit; false when short. */
    public boolean consume(long used) {
        if (used < 0 || amount < used) {
            return false;
        }
        amount -= used;
        return true;
    }

    public void setRaw(long value) {
        this.amount = Math.max(0L, Math.min(capacity, value));
    }
}
