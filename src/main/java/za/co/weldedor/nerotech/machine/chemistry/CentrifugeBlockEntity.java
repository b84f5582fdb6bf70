package za.co.weldedor.nerotech.machine.chemistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * The Centrifuge. A centrifuging recipe reads an item, a fluid and/or a gas and writes up to four
 * item products plus an optional gas.
 *
 * <p>Gravity cascade: a centrifuge's <em>facing</em> orients it, and two lanes link it to
 * same-facing centrifuges — upstream (the lane {@code facing.counterClockWise} from it) and
 * downstream (the lane {@code clockWise}) — so a run of same-facing units forms a chain
 * ({@link CentrifugeCascade}). A unit's recipe key is {@code cascade_N} for its stage N, and every
 * stage below {@link CentrifugeCascade#MAX} pushes its gas output into the downstream neighbour's
 * gas intake.
 */
public class CentrifugeBlockEntity extends ProcessingMachineBlockEntity {
    /** item in · fluid in · gas in · 4 items out · gas out. */
    public static final ProcessingSpec SPEC = new ProcessingSpec(1, false, 4, 4_000, 0, 4_000, 4_000);

    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .input(0, 26, 30)
            .fluidIn(44, 28, 40)
            .gasIn(62, 28, 40)
            .arrow(82, 34, 22, 16)
            .output(0, 106, 30)
            .output(1, 124, 30)
            .output(2, 106, 48)
            .output(3, 124, 48)
            .gasOut(143, 28, 40)
            .build();

    /** How often, in ticks, the lane partners are re-found for a fresh cascade position. */
    private static final int RESOLVE_INTERVAL = 100;

    /** The cached cascade stage; 0 forces a re-resolve. */
    private int cascadePosition;
    /**
     * Game time of the next forced re-resolve; 0 at first, so the first call in a world resolves.
     */
    private long resolvedUntil;
    /** The same-facing unit in the downstream lane — re-found with the position. */
    @Nullable
    private CentrifugeBlockEntity downstream;

    public CentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(ChemistryContent.CENTRIFUGE_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.CENTRIFUGING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.centrifuge");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ProcessingMenu(ChemistryContent.CENTRIFUGE_MENU, id, inv, this, data, LAYOUT);
    }

    /** The recipe gate: which stage this unit runs. */
    @Override
    protected String atmosphere() {
        return CentrifugeCascade.stageKey(cascadePosition());
    }

    /** After the shared cycle, a pushing stage moves gas to its downstream unit, every tick. */
    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // The shared cycle runs first so gas made this tick can be pushed this same tick.
        super.tickMachine(level, pos, state);
        pushDownstream(level);
    }

    /**
     * A unit that is part of a cascade and finds no recipe (detail 1) reports the wrong-stage
     * detail (16) instead of the generic one.
     */
    @Override
    protected int refineStarvedDetail(Level level, int detailCode) {
        // Either having units upstream or having a downstream partner counts as being in a
        // cascade.
        if (detailCode == DETAIL_NO_RECIPE
                && (cascadePosition() > 1 || downstream != null)) {
            return DETAIL_WRONG_STAGE;
        }
        return detailCode;
    }

    /** The wrong-stage detail carries this unit's cascade stage. */
    @Override
    protected int starvedDetailParam(int detailCode) {
        return detailCode == DETAIL_WRONG_STAGE
                ? cascadePosition()
                : 0;
    }

    /** Never pull from a neighbouring centrifuge: gas moves along the chain only by the push. */
    @Override
    protected boolean skipsPullFrom(@Nullable BlockEntity neighbour) {
        return neighbour instanceof CentrifugeBlockEntity;
    }

    /** The 1-based cascade stage, re-resolved when unset or every {@link #RESOLVE_INTERVAL} ticks. */
    public int cascadePosition() {
        Level level = this.level;
        // Without a level nothing can be scanned; an unset 0 is reported as stage 1.
        if (level == null) return Math.max(1, cascadePosition);
        if (cascadePosition == 0 || level.getGameTime() >= resolvedUntil) {
            resolveCascade(level);
        }
        return cascadePosition;
    }

    /** Moves gas output into the downstream unit's gas intake, capped per tick by config. */
    private void pushDownstream(Level level) {
        if (gasOut == null || gasOut.getAmount() <= 0) return;
        // Called for its side effect: it may re-resolve and set downstream.
        cascadePosition(); // resolve the partner first; only pushing units have one
        CentrifugeBlockEntity next = downstream;
        if (next == null || next.isRemoved() || next.gasIn == null) return;
        long offer = Math.min(gasOut.getAmount(), ChemistrySettings.centrifugeCascadePushPerTick());
        // Simulated fill first, then the real fill for only the accepted amount, so no gas is
        // drained that the intake couldn't take.
        long accepted = next.gasIn.fill(gasOut.getGas(), offer, true);
        if (accepted > 0) {
            next.gasIn.fill(gasOut.getGas(), accepted, false);
            gasOut.drain(accepted, false);
        }
    }

    /**
     * Count same-facing loaded units in the upstream lane to get the stage, and find the
     * downstream partner if this stage pushes.
     */
    private void resolveCascade(Level level) {
        Direction facing = facingOf(getBlockState());
        // Set before the early return so a unit without facing also waits a full interval.
        resolvedUntil = level.getGameTime() + RESOLVE_INTERVAL;
        downstream = null;
        if (facing == null) {
            // No facing means no lane to walk — stage 1, no partner.
            cascadePosition = 1;
            return;
        }
        Direction upstream = facing.getCounterClockWise();
        // Example: two linked units upstream and a gap at the third gives behind = 2, stage 3.
        int behind = CentrifugeCascade.upstreamCount(i ->
                linkedAt(level, worldPosition.relative(upstream, i), facing) != null);
        cascadePosition = CentrifugeCascade.position(behind);
        if (CentrifugeCascade.pushesDownstream(cascadePosition)) {
            // Only the immediate clockwise neighbour is taken, and only if it faces the same way.
            downstream = linkedAt(level, worldPosition.relative(facing.getClockWise()), facing);
        }
    }

    /** The same-facing centrifuge at {@code pos} (loaded only), else {@code null}. */
    @Nullable
    private static CentrifugeBlockEntity linkedAt(Level level, BlockPos pos, Direction facing) {
        // Unloaded positions count as gaps, so the scan doesn't load chunks.
        if (!level.isLoaded(pos)) return null;
        return level.getBlockEntity(pos) instanceof CentrifugeBlockEntity other
                && !other.isRemoved() && facing == facingOf(other.getBlockState())
                ? other
                : null;
    }

    @Nullable
    private static Direction facingOf(BlockState state) {
        // Null when the state lacks the property, e.g. after the block was replaced.
        return state.hasProperty(NeroTechMachineBlock.FACING) ? state.getValue(NeroTechMachineBlock.FACING) : null;
    }

    /**
     * Re-decide this position, then poke the downstream partner so the chain re-scans.
     * Bounded by {@link CentrifugeCascade#MAX}.
     */
    @Override
    public void invalidateThermalLinks() {
        super.invalidateThermalLinks();
        invalidateCascade(0);
    }

    private void invalidateCascade(int depth) {
        // Zero forces a re-resolve on the next cascadePosition call.
        cascadePosition = 0;
        downstream = null;
        Level level = this.level;
        Direction facing = facingOf(getBlockState());
        // Depth bound: at most MAX units are reset, one per chain position, so the recursion
        // always ends.
        if (level != null && facing != null && depth + 1 < CentrifugeCascade.MAX) {
            CentrifugeBlockEntity next =
                    linkedAt(level, worldPosition.relative(facing.getClockWise()), facing);
            if (next != null) next.invalidateCascade(depth + 1);
        }
    }

    @Override
    public void setRemoved() {
        // Drops the reference so a removed unit doesn't keep a neighbour alive.
        downstream = null;
        super.setRemoved();
    }
}
