package za.co.weldedor.nerotech.platform;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

import za.co.weldedor.nerotech.fluid.NeroTechLiquid;

/**
 * Platform-specific fluid factories. Each hook builds the matching {@link Fluid} for the running
 * loader.
 */
public interface IFluidHelper {
    /** Creates the fluid for a NeroTech gas. */
    Fluid createGasFluid(Identifier gas);

    /** Creates the source or flowing fluid for a NeroTech liquid. */
    Fluid createLiquid(NeroTechLiquid liquid, boolean source);
}
