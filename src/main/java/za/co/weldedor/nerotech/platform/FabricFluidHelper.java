package za.co.weldedor.nerotech.platform;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.nerotech.fluid.GasFluid;
import za.co.weldedor.nerotech.fluid.NeroTechLiquid;

/**
 * Fabric implementation of {@link IFluidHelper}. Gases use the common {@link GasFluid}; liquids use
 * the Fabric source/flowing pair.
 */
public final class FabricFluidHelper implements IFluidHelper {
    @Override
    public Fluid createGasFluid(Identifier gas) {
        // Gases share the common fluid class, so the fluid built here does not depend on the
        // loader.
        return new GasFluid(gas);
    }

    @Override
    public Fluid createLiquid(NeroTechLiquid liquid, boolean source) {
        // Each call builds a new fluid instance, so one source and one flowing instance are needed
        // per liquid.
        return source ? new FabricLiquidFluid.Source(liquid) : new FabricLiquidFluid.Flowing(liquid);
    }
}
