// Stand-in for the NeroLand core library's SideConfigComponent: a machine's side config with its facing and media views.
package za.co.weldedor.nerolandcore.sideconfig;

import java.util.function.Supplier;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;

public final class SideConfigComponent {
    private final SideConfig config;
    private final Supplier<Direction> facing;
    @Nullable private Supplier<NeroFluidStorage> fluid;
    @Nullable private Supplier<NeroGasStorage> gas;

    public SideConfigComponent(SideConfig config, Supplier<Direction> facing) {
        this.config = config;
        this.facing = facing;
    }

    public SideConfig config() {
        return config;
    }

    public Direction facing() {
        return facing.get();
    }

    public SideConfigComponent withFluid(Supplier<NeroFluidStorage> storage) {
        this.fluid = storage;
        return this;
    }

    public SideConfigComponent withGas(Supplier<NeroGasStorage> storage) {
        this.gas = storage;
        return this;
    }

    /** The fluid store as seen from {@code side}: null where the face is disabled, the whole store for null. */
    @Nullable
    public NeroFluidStorage fluidView(@Nullable Direction side) {
        if (fluid == null) {
            return null;
        }
        if (side == null) {
            return fluid.get();
        }
        SideMode mode = config.modeAbsolute(Channel.FLUID, facing(), side);
        return mode == SideMode.DISABLED ? null : new GatedFluidView(fluid.get(), mode::canInsert, mode::canExtract);
    }

    /** The gas store as seen from {@code side}, gated the same way. */
    @Nullable
    public NeroGasStorage gasView(@Nullable Direction side) {
        if (gas == null) {
            return null;
        }
        NeroGasStorage store = gas.get();
        if (side == null) {
            return store;
        }
        SideMode mode = config.modeAbsolute(Channel.GAS, facing(), side);
        if (mode == SideMode.DISABLED) {
            return null;
        }
        return new NeroGasStorage() {
            @Override
            public Identifier getGas() {
                return store.getGas();
            }

            @Override
            public long getAmount() {
                return store.getAmount();
            }

            @Override
            public long getCapacity() {
                return store.getCapacity();
            }

            @Override
            public long fill(Identifier gasId, long amount, boolean simulate) {
                return mode.canInsert() ? store.fill(gasId, amount, simulate) : 0L;
            }

            @Override
            public long drain(long amount, boolean simulate) {
                return mode.canExtract() ? store.drain(amount, simulate) : 0L;
            }
        };
    }
}
