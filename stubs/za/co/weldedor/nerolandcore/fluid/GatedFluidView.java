// Stand-in for the NeroLand core library's GatedFluidView: a fluid store whose fill and drain are switched by gates.
package za.co.weldedor.nerolandcore.fluid;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.material.Fluid;

public record GatedFluidView(NeroFluidStorage storage, BooleanSupplier canFill, BooleanSupplier canDrain)
        implements NeroFluidStorage {
    @Override
    public Fluid getFluid() {
        return storage.getFluid();
    }

    @Override
    public long getAmount() {
        return storage.getAmount();
    }

    @Override
    public long getCapacity() {
        return storage.getCapacity();
    }

    @Override
    public long fill(Fluid fluid, long amount, boolean simulate) {
        return canFill.getAsBoolean() ? storage.fill(fluid, amount, simulate) : 0L;
    }

    @Override
    public long drain(long amount, boolean simulate) {
        return canDrain.getAsBoolean() ? storage.drain(amount, simulate) : 0L;
    }
}
