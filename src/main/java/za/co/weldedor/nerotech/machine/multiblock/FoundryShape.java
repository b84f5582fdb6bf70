package za.co.weldedor.nerotech.machine.multiblock;

import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotech.machine.foundry.FoundryBatch;

/**
 * The blast furnace / foundry frame: a hollow 5x5x5 or 3x3x3 cube. The
 * interior accepts air or {@link MultiblockTags#FOUNDRY_INTERIOR} blocks;
 * {@link MultiblockTags#FOUNDRY_PORTS} on the surface become ports, and
 * any other non-shell surface block fails the build.
 */
public final class FoundryShape implements StructureShape {

    public static final FoundryShape INSTANCE = new FoundryShape();

    /**
     * Sizes are tried in this order, so a 5-cube is preferred whenever both sizes would validate.
     */
    private static final int[] SIZES = {FoundryBatch.LARGE, FoundryBatch.SMALL};

    private FoundryShape() {
    }

    @Override
    public int[] sizes() {
        return SIZES.clone();
    }

    @Override
    public boolean isShell(BlockState state) {
        return state.is(MultiblockTags.FOUNDRY_SHELL);
    }

    @Override
    public boolean isInterior(BlockState state) {
        // Air is accepted alongside the tagged blocks, so an empty foundry still forms.
        return state.isAir() || state.is(MultiblockTags.FOUNDRY_INTERIOR);
    }

    @Override
    public boolean isPort(BlockState state) {
        return state.is(MultiblockTags.FOUNDRY_PORTS);
    }
}
