package za.co.weldedor.nerotech.machine.multiblock;

import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.machine.fusion.FusionContent;
import za.co.weldedor.nerotech.registry.ModBlocks;

/**
 * The fusion reactor frame: a hollow cube of casing or containment glass
 * with an all-air interior, in 7x7x7, 5x5x5 or 3x3x3.
 * {@link FusionContent#FUEL_INJECTOR} and
 * {@link FusionContent#EUROPIUM_FLUX_LATTICE} are ports on the shell.
 */
public final class FusionShape implements StructureShape {

    public static final FusionShape INSTANCE = new FusionShape();

    /**
     * Largest first: the first size that validates wins.
     */
    private static final int[] SIZES = {7, 5, 3};

    private FusionShape() {
    }

    @Override
    public int[] sizes() {
        return SIZES.clone();
    }

    @Override
    public boolean isShell(BlockState state) {
        // Both casing and glass may form the shell; glass is not limited to particular positions.
        return state.is(ModBlocks.FUSION_CASING.get())
                || state.is(ModBlocks.FUSION_CONTAINMENT_GLASS.get());
    }

    @Override
    public boolean isInterior(BlockState state) {
        return state.isAir();
    }

    @Override
    public boolean isPort(BlockState state) {
        return state.is(FusionContent.FUEL_INJECTOR.get())
                || state.is(FusionContent.EUROPIUM_FLUX_LATTICE.get());
    }
}
