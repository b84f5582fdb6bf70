package za.co.weldedor.nerotech.neoforge;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.nerotech.fluid.GasFluid;
import za.co.weldedor.nerotech.fluid.NeroTechLiquid;
import za.co.weldedor.nerotech.platform.IFluidHelper;

/**
 * NeoForge's fluid factory: gases use the common {@link GasFluid}; each liquid gets a source
 * and a flowing fluid that name each other through {@link NeroTechLiquid}.
 */
public final class NeoForgeFluidHelper implements IFluidHelper {
    @Override
    public Fluid createGasFluid(Identifier gas) {
        // A gas gets a single GasFluid, with no separate source and flowing forms.
        return new GasFluid(gas);
    }

    @Override
    public Fluid createLiquid(NeroTechLiquid liquid, boolean source) {
        return new LiquidFluid(liquid);
    }

    /** Source and flowing forms share this class; the registry entries tell them apart. */
    private static final class LiquidFluid extends FlowingFluid {
        private final NeroTechLiquid liquid;

        private LiquidFluid(NeroTechLiquid liquid) {
            this.liquid = liquid;
        }

        @Override
        public Fluid getSource() {
            // The partner fluid is looked up through the liquid on each call rather than held in a
            // field. That lets the source and flowing fluids be created in either order.
            return liquid.source();
        }

        @Override
        public Fluid getFlowing() {
            return liquid.flowing();
        }
    }
}
