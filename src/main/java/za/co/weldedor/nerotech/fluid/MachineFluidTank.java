package za.co.weldedor.nerotech.fluid;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;

/**
 * One machine tank holding a single fluid, in millibuckets. Flowing fluids are stored as
 * their source, and {@code accepts} gates what fills from outside.
 */
public class MachineFluidTank implements NeroFluidStorage {
    private final long capacity;
    private final Predicate<Fluid> accepts;
    private final Runnable onChanged;
    private Fluid fluid = Fluids.EMPTY;
    private long amount;

    public MachineFluidTank(long capacity, Predicate<Fluid> accepts, Runnable onChanged) {
        this.capacity = capacity;
        this.accepts = accepts;
        this.onChanged = onChanged;
    }

    /** The source form of a flowing fluid; any other fluid unchanged. */
    public static Fluid normalize(Fluid fluid) {
        return fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
    }

    @Override
    public Fluid getFluid() {
        return fluid;
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    /**
     * Counts free space only. It does not check whether the fluid kind matches what the tank
     * holds.
     */
    public boolean hasRoomFor(long needed) {
        return capacity - amount >= needed;
    }

    @Override
    public long fill(Fluid offered, long offeredAmount, boolean simulate) {
        // A null offer is refused before the gate. The gate sees the source form, so one predicate
        // covers both forms of a liquid.
        return offered != null && accepts.test(normalize(offered)) ? insert(offered, offeredAmount, simulate) : 0L;
    }

    /** Fills past the accept gate, for outputs and refunds; returns what fitted. */
    public long forceFill(Fluid offered, long offeredAmount) {
        return insert(offered, offeredAmount, false);
    }

    private long insert(Fluid offered, long offeredAmount, boolean simulate) {
        Fluid source = normalize(offered);
        // A tank holds one fluid at a time: a different fluid fits only once it is empty.
        if (offeredAmount <= 0 || source == Fluids.EMPTY || (amount > 0 && source != fluid)) {
            return 0L;
        }
        // Partial fills are allowed. With capacity 1000 and 800 held, an offer of 500 takes 200.
        long accepted = Math.min(offeredAmount, capacity - amount);
        if (accepted > 0 && !simulate) {
            // Assigning on every fill is harmless: a non-empty tank only reaches here with its own
            // fluid.
            fluid = source;
            amount += accepted;
            onChanged.run();
        }
        // Keeps the result at zero even if capacity minus amount is negative.
        return Math.max(0L, accepted);
    }

    @Override
    public long drain(long wanted, boolean simulate) {
        // A zero or negative request takes nothing. Wanting 250 from 100 held takes 100 and
        // empties the tank.
        long taken = Math.max(0L, Math.min(wanted, amount));
        if (taken > 0 && !simulate) {
            amount -= taken;
            if (amount == 0) {
                // An emptied tank forgets its fluid, so a different fluid can fill it next.
                fluid = Fluids.EMPTY;
            }
            onChanged.run();
        }
        return taken;
    }

    public void save(ValueOutput output, String key) {
        ValueOutput tank = output.child(key);
        tank.putString("Fluid", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tank.putLong("Amount", amount);
    }

    public void load(ValueInput input, String key) {
        ValueInput tank = input.childOrEmpty(key);
        Identifier id = Identifier.tryParse(tank.getStringOr("Fluid", ""));
        Fluid loaded = id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getValue(id);
        // Saved amounts are clamped to 0..capacity, so a smaller tank loads no more than it can
        // hold.
        long loadedAmount = Math.max(0L, Math.min(capacity, tank.getLongOr("Amount", 0L)));
        // A fluid no longer registered reads as empty rather than as an amount of nothing.
        fluid = loadedAmount > 0 ? loaded : Fluids.EMPTY;
        amount = fluid == Fluids.EMPTY ? 0L : loadedAmount;
    }
}
