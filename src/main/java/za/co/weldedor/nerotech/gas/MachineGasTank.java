/*
 * Holds one gas and its amount for a machine, with a capacity and an accept test fixed per tank.
 * fill goes through the accept test while produce skips it, and both end in insert, which refuses
 * a second gas while any amount remains. Every real change to the contents runs the onChanged
 * callback. The gas id resets to empty whenever the amount reaches zero, so an empty tank takes
 * any accepted gas next. save and load write and read the gas id and amount under a child key, and
 * load clamps the amount to the current capacity.
 */
package za.co.weldedor.nerotech.gas;

import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;

/**
 * One machine tank holding a single gas, in millibuckets. Ids are kept canonical through
 * {@link NeroTechGases#canonical}, so the legacy oxygen id fills and matches as the current one.
 */
public class MachineGasTank implements NeroGasStorage {
    /**
     * Not final, because resize changes it after construction.
     */
    private long capacity;
    private final Predicate<Identifier> accepts;
    private final Runnable onChanged;
    /**
     * Reset to empty whenever amount reaches 0, so insert judges emptiness by amount alone.
     */
    private Identifier gas = NeroGases.EMPTY;
    private long amount;

    public MachineGasTank(long capacity, Predicate<Identifier> accepts, Runnable onChanged) {
        this.capacity = capacity;
        this.accepts = accepts;
        this.onChanged = onChanged;
    }

    /** A tank that only takes {@code gas}. */
    public static MachineGasTank of(Identifier gas, long capacity, Runnable onChanged) {
        Identifier only = NeroTechGases.canonical(gas);
        // The canonical id is computed once here, and fill canonicalises each offer before testing
        // it, so legacy and current ids both match.
        return new MachineGasTank(capacity, offered -> only.equals(offered), onChanged);
    }

    @Override
    public Identifier getGas() {
        return gas;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    /** Changes the capacity; contents above the new capacity are lost. */
    public void resize(long newCapacity) {
        // A negative size becomes 0. Resizing a tank holding 800 down to 500 keeps 500 and runs
        // onChanged; a tank holding 300 is left alone and no callback fires.
        capacity = Math.max(0L, newCapacity);
        if (amount > capacity) {
            amount = capacity;
            if (amount == 0) {
                gas = NeroGases.EMPTY;
            }
            onChanged.run();
        }
    }

    public boolean hasRoomFor(long needed) {
        // Any needed amount of 0 or less is true as long as the amount does not exceed capacity.
        return capacity - amount >= needed;
    }

    @Override
    public long fill(Identifier offered, long offeredAmount, boolean simulate) {
        // Empty offers become null and are refused before they reach the accept test.
        Identifier canonical = NeroGases.isEmpty(offered) ? null : NeroTechGases.canonical(offered);
        return canonical != null && accepts.test(canonical) ? insert(canonical, offeredAmount, simulate) : 0L;
    }

    /** Adds gas past the accept gate, for outputs and refunds. */
    public void produce(Identifier produced, long producedAmount) {
        if (!NeroGases.isEmpty(produced)) {
            insert(NeroTechGases.canonical(produced), producedAmount, false);
        }
    }

    private long insert(Identifier canonical, long offeredAmount, boolean simulate) {
        // A tank that holds gas refuses any other gas outright. With 200 of one gas, an offer of
        // another returns 0 even when there is room.
        if (offeredAmount <= 0 || (amount > 0 && !canonical.equals(gas))) {
            return 0L;
        }
        // Clamped so that a full tank, or an amount above capacity, yields 0 and never a negative
        // number.
        long accepted = Math.max(0L, Math.min(offeredAmount, capacity - amount));
        if (accepted > 0 && !simulate) {
            gas = canonical;
            amount += accepted;
            onChanged.run();
        }
        return accepted;
    }

    @Override
    public long drain(long wanted, boolean simulate) {
        // Wanting 500 from a tank of 300 takes 300 and empties the tank, which also clears the gas
        // id.
        long taken = Math.max(0L, Math.min(wanted, amount));
        if (taken > 0 && !simulate) {
            amount -= taken;
            if (amount == 0) {
                gas = NeroGases.EMPTY;
            }
            onChanged.run();
        }
        return taken;
    }

    public void save(ValueOutput output, String key) {
        ValueOutput tank = output.child(key);
        tank.putString("Gas", gas.toString());
        tank.putLong("Amount", amount);
    }

    public void load(ValueInput input, String key) {
        ValueInput tank = input.childOrEmpty(key);
        Identifier loaded = Identifier.tryParse(tank.getStringOr("Gas", ""));
        // Clamped to the current capacity, so capacity must be set before load is called.
        long loadedAmount = Math.max(0L, Math.min(capacity, tank.getLongOr("Amount", 0L)));
        boolean empty = loaded == null || NeroGases.isEmpty(loaded) || loadedAmount == 0;
        // A missing or unparsable gas, or an amount of 0, loads as an empty tank; the fields are
        // set directly, so onChanged does not run.
        gas = empty ? NeroGases.EMPTY : NeroTechGases.canonical(loaded);
        amount = empty ? 0L : loadedAmount;
    }
}
