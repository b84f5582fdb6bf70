package za.co.weldedor.nerotech.fluid;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

/**
 * The transport fluid of one gas: what a pipe or bucket that only knows fluids carries when
 * it moves a NeroTech gas. Loader-neutral, shared by every platform.
 */
public class GasFluid extends Fluid {
    /**
     * The one gas this fluid carries. gasFor reads it back, so a transport fluid always maps to
     * exactly this id.
     */
    private final Identifier gas;

    public GasFluid(Identifier gas) {
        this.gas = gas;
    }

    /** The gas id this fluid carries. */
    public Identifier gas() {
        return gas;
    }
}
