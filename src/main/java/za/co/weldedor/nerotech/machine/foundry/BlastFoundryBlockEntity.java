package za.co.weldedor.nerotech.machine.foundry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.compat.neroeconomy.MachineCharges;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.machine.multiblock.FoundryShape;
import za.co.weldedor.nerotech.machine.multiblock.MultiblockController;
import za.co.weldedor.nerotech.machine.multiblock.MultiblockValidator;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.recipe.ProcessMatching;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * Batch smelter + foundry controller. The shell (a 3×3 or 5×5 ring of {@link FoundryBrickBlock})
 * is tracked by {@link MultiblockController}, not by this tile.
 *
 * <p>Operation is not the plain {@link ProcessingMachineBlockEntity} cycle: the foundry_casting
 * recipe is a <em>unit prototype</em>. The tile runs a bath of several units, burns the recipe's
 * energy per unit, and pours in whole units which it withdraws and deposits itself. The extra
 * readout for heat and batch state is carried in {@code fDetail} / {@code fDetailParam}.
 */
public class BlastFoundryBlockEntity extends ProcessingMachineBlockEntity {

    /**
     * Four input slots and two output slots; every slot loop below reads counts and indices from
     * this spec.
     */
    public static final ProcessingSpec SPEC = ProcessingSpec.items(4, 2);
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

    // Extra detail codes beyond ProcessingMachineBlockEntity.DETAIL_KEYS.
    public static final int DETAIL_UNFORMED = 20;
    public static final String DETAIL_UNFORMED_KEY = "nerotech.machine.detail.foundry_unformed";
    public static final int DETAIL_FOUNDRY_COLD = 21;
    public static final String DETAIL_FOUNDRY_COLD_KEY = "nerotech.machine.detail.foundry_too_cold";
    public static final int DETAIL_SHORT_BATCH = 22;
    public static final String DETAIL_SHORT_BATCH_KEY = "nerotech.machine.detail.foundry_short_batch";

    /** Milestone credited when the foundry pours. */
    public static final Identifier FIRST_POUR_GATE = MilestoneGates.FIRST_FOUNDRY_POUR;

    /** Ticks to wait before re-asking the ledger after a charge refusal. */
    private static final int CHARGE_RETRY_TICKS = 600;

    private final MultiblockController structure = new MultiblockController(FoundryShape.INSTANCE);
    private final FoundryBatch batch = new FoundryBatch();

    /** Outer shell size of the formed ring: 3, 5, or 0 when unformed. Persisted. */
    private int formedSize;
    /** Accumulated heat, capped by the furnace capacity. Persisted. */
    private int furnaceHeat;
    /** Whether the shell bricks are currently lit. Persisted. */
    private boolean lit;
    /** Non-active ticks since the last working tick, driving the shell cool-down tail. */
    private int unlitTimer;

    /** Heat ports wired to the current formation (server-side, rebuilt on revalidate). */
    private List<BlockPos> ports = List.of();
    /** When true, re-validate the ring next tick (set on load). */
    private boolean validateSoon = true;

    /** Last matched recipe; re-matched when the input fingerprint changes. */
    @Nullable
    private RecipeHolder<ProcessRecipe> cachedRecipe;
    /** Recipe the current batch was started from, for the recipe-swap abort check. */
    @Nullable
    private RecipeHolder<ProcessRecipe> batchRecipe;
    /**
     * Long.MIN_VALUE is a sentinel that forces a re-match on the first tick after construction or
     * load.
     */
    private long inputFingerprint = Long.MIN_VALUE;

    // Menu readout, synced through extraData.
    private int fDetail = DETAIL_NONE;
    private int fDetailParam;
    private int fEnergyRate;

    // The operation charge is taken per fresh batch, not per unit; paidBatches counts the
    // batches already paid for so a resumed bath is never charged twice.
    private int paidBatches;
    private long chargeRetryAt;
    @Nullable
    private String chargeRefusalKey;

    // Sync cache for renderSyncDirty — furnaceHeat alone changes every cooling tick, so it syncs
    // at bucket granularity: the client never needs the precise value, only the glow.
    private int syncedSize = -1;
    /**
     * The -1 starting values differ from any real value, so the first renderSyncDirty call always
     * reports dirty.
     */
    private int syncedUnits = -1;
    private int syncedFurnaceBucket = -1;

    public BlastFoundryBlockEntity(BlockPos pos, BlockState state) {
        super(FoundryContent.BLAST_FOUNDRY_BE.get(), pos, state, SPEC);
    }

    @Override
    protected RecipeType<ProcessRecipe> recipeType() {
        return ModRecipeTypes.FOUNDRY_CASTING.get();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.blast_foundry");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ProcessingMenu(FoundryContent.BLAST_FOUNDRY_MENU, id, inv, this, data, LAYOUT);
    }

    /** The formed ring's outer size: 3, 5, or 0. */
    public int formedSize() {
        return formedSize;
    }

    /** Batch fill ratio 0..1 for the controller renderer, against the current cap. */
    public float batchFill() {
        return FoundryBatch.fill(batch.units(), maxUnits());
    }

    /** Furnace heat as a 0..5 bucket. */
    public int furnaceHeatBucket() {
        int capacity = FoundrySettings.furnaceCapacity();
        // Scaling by 6 then capping at 5 puts full heat in the top bucket. For example, with
        // capacity 1000, heat 500 gives 3000/1000 = 3, and heat 1000 gives 6, which is clamped to
        // 5. The long math keeps heat*6 from overflowing.
        return capacity <= 0 ? 0 : Math.max(0, Math.min(5, (int) (furnaceHeat * 6L / capacity)));
    }

    /** Pour counter — the client watches this value change to pulse the pour animation. */
    public int pourPulse() {
        return completions();
    }

    /** Units in the current bath, for the pour scaling. */
    public int batchUnits() {
        return batch.units();
    }

    @Override
    protected int heatAvailable() {
        return furnaceHeat;
    }

    private int maxUnits() {
        // The batch cap depends on the ring size and on live config, so it can shift between ticks
        // and across a restart. loadAdditional clamps against it for that reason.
        return FoundryBatch.maxUnits(formedSize, FoundrySettings.batchUnits(),
                FoundrySettings.largeBatchMultiplier());
    }

    // ---- tick ----------------------------------------------------------------

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;

        // 1. Structure: periodic re-validation, plus one confirm after load. Must run before the
        //    unformed gate below, or an unformed ring would never be re-validated.
        boolean due = structure.due(level, pos, facing, formedSize > 0);
        // Validation runs while unformed too, so a ring that was just completed can be detected.
        if (due || validateSoon) {
            validateSoon = false;
            revalidate(level, pos, facing);
        }

        // 2. Heat: port intake while formed, then cooling.
        heatTick(level, pos);

        if (formedSize == 0) {
            // Losing the ring throws away the bath. Its inputs were never withdrawn, because pour
            // only takes inputs on completion.
            abortBatch();
            setFoundryDetail(DETAIL_UNFORMED, 0);
            reportStatus(MachineStatus.UNFORMED, DETAIL_UNFORMED_KEY);
            setActive(false);
            updateLit(level, pos, facing, false);
            return;
        }

        runBatch(level);
        // The lit state follows the active flag that runBatch just set on this same tick.
        updateLit(level, pos, facing, active);
    }

    /** Continue, start, or stall the current bath. */
    private void runBatch(Level level) {
        ProcessRecipe recipe = currentRecipe(level);
        if (recipe == null) {
            // No recipe for the inputs: a running bath cannot finish, so abandon it.
            abortBatch();
            stallFoundry(MachineStatus.STARVED, starvedDetail(), 0);
            return;
        }
        // The recipe changed under a running bath: abandon it and start over.
        if (batch.running() && batchRecipe != null && batchRecipe != cachedRecipe) {
            abortBatch();
        }
        if (heatAvailable() < recipe.minHeat()) {
            stallFoundry(MachineStatus.STARVED, DETAIL_FOUNDRY_COLD, recipe.minHeat());
            return;
        }
        if (!batch.running()) {
            // Batch size is the minimum of the cap, how many complete input sets are present, and
            // how many complete output sets fit, so a started bath can always pour in full when it
            // begins.
            int inputUnits = inputMultiples(recipe, maxUnits());
            if (inputUnits <= 0) {
                stallFoundry(MachineStatus.STARVED, DETAIL_SHORT_BATCH, 0);
                return;
            }
            int units = FoundryBatch.unitsFor(maxUnits(), inputUnits,
                    outputMultiples(recipe, maxUnits()));
            if (units <= 0) {
                stallFoundry(MachineStatus.BLOCKED, DETAIL_OUTPUT_FULL, 0);
                return;
            }
            batch.start(units);
            batchRecipe = cachedRecipe;
            progress = 0;
            setChanged();
        } else if (batchRecipe == null) {
            // Restored bath: capture the recipe that will pour it.
            batchRecipe = cachedRecipe;
        }

        int units = batch.units();
        UpgradeModifiers mods = modifiers();
        // Time is per tick of bath progress, not scaled by units. The speed divisor is floored at
        // 0.01 and the result at 1 tick. For example, time 200 at a combined speed of 2.0 gives
        // 100 ticks.
        int ticks = Math.max(1, (int) Math.round(Math.max(1, recipe.time())
                / Math.max(0.01, mods.speedMultiplier() * presetSpeedFactor())));
        long perUnit = Math.round(recipe.energy() * mods.energyMultiplier() * presetEnergyFactor());
        // Energy per tick grows with the unit count. It is clamped to int so a large per-unit cost
        // multiplied by units cannot wrap around negative.
        int cost = (int) Math.min(Integer.MAX_VALUE, FoundryBatch.energyPerTick(perUnit, units));
        maxProgress = ticks;
        fEnergyRate = cost;

        // Detail codes 7 (overheated), 8 (unpaid) and 6 (no energy) index DETAIL_KEYS.
        if (overheated()) {
            setFoundryDetail(DETAIL_OVERHEATED, 0);
            reportStatus(MachineStatus.THROTTLED, DETAIL_KEYS[DETAIL_OVERHEATED]);
            setActive(false);
            return;
        }
        // Charge gate — fresh batches only. An already-charged bath (paidBatches > 0) resumes
        // with energy alone, so the meter can never run twice for one batch.
        if (batch.progress() == 0 && energyBuffer().has(cost) && !ensurePaid(level)) {
            setFoundryDetail(DETAIL_UNPAID, 0);
            reportStatus(MachineStatus.UNPAID, chargeRefusalKey);
            setActive(false);
            return;
        }
        if (!energyBuffer().has(cost)) {
            setFoundryDetail(DETAIL_NO_ENERGY, 0);
            reportStatus(MachineStatus.NO_ENERGY, DETAIL_KEYS[DETAIL_NO_ENERGY]);
            setActive(false);
            return;
        }
        setFoundryDetail(DETAIL_NONE, 0);
        setActive(true);
        energyBuffer().consume(cost);
        // One heat pulse per tick of work.
        boolean done = batch.advance(ticks);
        progress = batch.progress();
        addHeat(NeroTechConfig.heatPerOperation());
        emitPollution(level, worldPosition);

        if (done) {
            // Settle re-checks inputs and outputs against the bath's units at the moment of
            // pouring. Slots may have changed during the melt, so fewer units than were started
            // may pour, or none.
            int poured = batch.settle(inputMultiples(recipe, units), outputMultiples(recipe, units));
            if (poured > 0) {
                pour(level, recipe, poured);
                markCompleted();
            }
            batchRecipe = null;
            progress = 0;
            // paidBatches counts down once per finished batch whether or not anything poured, so a
            // single charge covers machineOperationChargeBatch completions.
            if (paidBatches > 0) {
                paidBatches--;
            }
            pulseClient();
        }
        setChanged();
    }

    /** Stall with a foundry detail code (-1 = none) and an extra param for parameterised messages. */
    private void stallFoundry(MachineStatus status, int detailCode, int param) {
        setFoundryDetail(detailCode, param);
        String key;
        if (detailCode == DETAIL_FOUNDRY_COLD) {
            key = DETAIL_FOUNDRY_COLD_KEY;
        } else if (detailCode == DETAIL_SHORT_BATCH) {
            key = DETAIL_SHORT_BATCH_KEY;
        } else if (detailCode >= 0 && detailCode < DETAIL_KEYS.length) {
            key = DETAIL_KEYS[detailCode];
        } else {
            key = null;
        }
        reportStatus(status, key);
        setActive(false);
        fEnergyRate = 0;
        // No bath running means nothing to resume — reset so the bars read truthfully.
        if (!batch.running() && (progress != 0 || maxProgress != 0)) {
            progress = 0;
            maxProgress = 0;
            setChanged();
        }
    }

    /** Discard the running bath (melt progress and carried units), leaving the formation. */
    private void abortBatch() {
        if (batch.running()) {
            batch.abort();
            batchRecipe = null;
            progress = 0;
            maxProgress = 0;
            fEnergyRate = 0;
            setChanged();
        }
    }

    private void setFoundryDetail(int code, int param) {
        fDetail = code;
        fDetailParam = param;
    }

    /** Detail code when no recipe matches: 1 when any input is present, 0 when all are empty. */
    private int starvedDetail() {
        for (int i = 0; i < SPEC.inputs(); i++) {
            if (!items.get(SPEC.inputSlot(i)).isEmpty()) {
                return DETAIL_NO_RECIPE;
            }
        }
        return DETAIL_NO_INPUT;
    }

    // ---- structure -----------------------------------------------------------

    private void revalidate(Level level, BlockPos pos, Direction facing) {
        Optional<MultiblockValidator.Formed> formed = structure.validate(level, pos, facing);
        int size = formed.map(MultiblockValidator.Formed::size).orElse(0);
        // Periodic validations that find the same size leave the bath alone. Only the port list is
        // refreshed.
        if (size != formedSize) {
            // Lit bricks are block state, so a change of ring size must snuff the old ring
            // before it's forgotten; updateLit lights the new ring later.
            if (lit) {
                setShellLit(level, pos, facing, formedSize, false);
                lit = false;
            }
            abortBatch();
            formedSize = size;
            setChanged();
        }
        ports = formed.map(MultiblockValidator.Formed::ports).orElse(List.of());
    }

    /** Draws heat from wired ports at the configured interval, then cools toward ambient. */
    private void heatTick(Level level, BlockPos pos) {
        int before = furnaceHeat;
        int capacity = FoundrySettings.furnaceCapacity();
        int interval = Math.max(1, FoundrySettings.heatIntakeIntervalTicks());
        // Staggered per controller so two formed towers don't poll their ports on one tick.
        if (formedSize > 0 && !ports.isEmpty()
                && (level.getGameTime() + Math.floorMod(pos.hashCode(), interval)) % interval == 0) {
            for (BlockPos portPos : ports) {
                // Spare capacity is recomputed for each port, so the ports fill the furnace in
                // list order until it is full.
                int room = FoundryHeat.intake(furnaceHeat, capacity, Integer.MAX_VALUE);
                if (room <= 0) {
                    break;
                }
                if (!level.isLoaded(portPos)
                        || !(level.getBlockEntity(portPos) instanceof FoundryHeatPortBlockEntity port)) {
                    continue;
                }
                furnaceHeat += port.drainHeat(room);
            }
        }
        // Cooling runs every tick, including while unformed, so stored heat drains once the ring
        // is gone.
        furnaceHeat = FoundryHeat.cool(furnaceHeat, ambient(level, pos), FoundrySettings.heatLossPermille(),
                FoundrySettings.heatDrawPerTick(), active);
        if (furnaceHeat != before) {
            setChanged();
        }
    }

    /** Lights the shell while casting, with a short cool-down tail so the glow fades. */
    private void updateLit(Level level, BlockPos pos, Direction facing, boolean working) {
        boolean target = lit;
        if (working && formedSize > 0) {
            target = true;
            unlitTimer = 0;
        } else if (lit) {
            unlitTimer++;
            // An unformed ring drops the lit flag at once. The bricks themselves were already
            // snuffed by revalidate, or can no longer be found.
            if (formedSize == 0 || unlitTimer >= FoundrySettings.litHoldTicks()) {
                target = false;
            }
        }
        if (target != lit) {
            if (formedSize > 0) {
                setShellLit(level, pos, facing, formedSize, target);
            }
            lit = target;
            unlitTimer = 0;
            setChanged();
        }
    }

    private static void setShellLit(Level level, BlockPos pos, Direction facing, int size, boolean value) {
        if (size <= 0) {
            return;
        }
        BlockPos min = FoundryShape.INSTANCE.min(pos, facing, size);
        BlockPos max = FoundryShape.INSTANCE.max(pos, facing, size);
        // Only touch bricks in loaded chunks — never force-load a ring to snuff a lamp.
        if (!level.hasChunksAt(min, max)) {
            return;
        }
        for (BlockPos p : BlockPos.betweenClosed(min, max)) {
            BlockState bs = level.getBlockState(p);
            if (bs.getBlock() instanceof FoundryBrickBlock
                    && bs.getValue(FoundryBrickBlock.LIT) != value) {
                // Flag 2 sends the change to clients without neighbour updates, so relighting the
                // ring does not trigger shape updates across the shell.
                level.setBlock(p, bs.setValue(FoundryBrickBlock.LIT, value), Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // The ring snuffs its own lamps when the controller goes.
        if (level != null && !level.isClientSide() && lit) {
            Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                    ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;
            setShellLit(level, pos, facing, formedSize, false);
            lit = false;
        }
    }

    @Override
    public void setRemoved() {
        // Release this controller's structure claim.
        if (level != null) {
            structure.release(level, worldPosition);
        }
        super.setRemoved();
    }

    // ---- recipe --------------------------------------------------------------

    @Nullable
    private ProcessRecipe currentRecipe(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        long fingerprint = fingerprint();
        boolean changed = fingerprint != inputFingerprint;
        inputFingerprint = fingerprint;
        if (changed || cachedRecipe == null) {
            // Throttled retry: unchanged inputs that match no recipe re-match at most once a
            // second instead of searching every tick.
            if (!changed && level.getGameTime() % 20L != 0L) {
                return null;
            }
            Optional<RecipeHolder<ProcessRecipe>> match = serverLevel.recipeAccess()
                    .getRecipeFor(recipeType(), recipeInput(), serverLevel, cachedRecipe);
            cachedRecipe = match.orElse(null);
        }
        return cachedRecipe == null ? null : cachedRecipe.value();
    }

    private long fingerprint() {
        long h = 17;
        for (int i = 0; i < SPEC.inputs(); i++) {
            ItemStack stack = items.get(SPEC.inputSlot(i));
            // The fingerprint uses item identity only and ignores counts. A change in count alone
            // does not trigger a re-match, but it is still picked up by inputMultiples on the next
            // batch start.
            h = h * 31 + (stack.isEmpty() ? 0 : System.identityHashCode(stack.getItem()));
        }
        return h;
    }

    private List<ItemStack> inputStacks() {
        List<ItemStack> stacks = new ArrayList<>(SPEC.inputs());
        for (int i = 0; i < SPEC.inputs(); i++) {
            stacks.add(items.get(SPEC.inputSlot(i)));
        }
        return stacks;
    }

    /** The largest k ≤ cap with the recipe's inputs present k times over. */
    private int inputMultiples(ProcessRecipe recipe, int cap) {
        List<ItemStack> stacks = inputStacks();
        // The search counts down from the cap, so the first k that is satisfied is the largest. It
        // costs up to cap matching passes.
        for (int k = cap; k > 0; k--) {
            List<ProcessMatching.Requirement<ItemStack>> needs = new ArrayList<>(recipe.items().size());
            for (ProcessRecipe.CountedIngredient counted : recipe.items()) {
                needs.add(new ProcessMatching.Requirement<>(counted.ingredient()::test, counted.count() * k));
            }
            if (ProcessMatching.itemsSatisfied(needs, stacks, ItemStack::getCount)) {
                return k;
            }
        }
        return 0;
    }

    /** The largest k ≤ cap for which k times every result fits the output slots. */
    private int outputMultiples(ProcessRecipe recipe, int cap) {
        for (int k = cap; k > 0; k--) {
            List<ItemStack> slots = new ArrayList<>(SPEC.outputs());
            for (int i = 0; i < SPEC.outputs(); i++) {
                // The checks run against copies, so probing whether outputs fit never changes the
                // real slots.
                slots.add(items.get(SPEC.outputSlot(i)).copy());
            }
            boolean fits = true;
            for (ProcessRecipe.ChanceResult result : recipe.results()) {
                ItemStack stack = result.create();
                stack.setCount(stack.getCount() * k);
                if (!insert(slots, stack).isEmpty()) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                return k;
            }
        }
        return 0;
    }

    /** Withdraw {@code units} worth of inputs and deposit the rolled outputs for each unit. */
    private void pour(Level level, ProcessRecipe recipe, int units) {
        // Withdraw per ingredient, draining matching slots until its full demand is met.
        for (ProcessRecipe.CountedIngredient counted : recipe.items()) {
            int need = counted.count() * units;
            for (int i = 0; i < SPEC.inputs() && need > 0; i++) {
                ItemStack stack = items.get(SPEC.inputSlot(i));
                if (!stack.isEmpty() && counted.ingredient().test(stack)) {
                    int take = Math.min(need, stack.getCount());
                    stack.shrink(take);
                    need -= take;
                }
            }
        }
        // Deposit each result's rolled units, tracking slot occupancy as it goes.
        List<ItemStack> live = new ArrayList<>(SPEC.outputs());
        for (int i = 0; i < SPEC.outputs(); i++) {
            live.add(items.get(SPEC.outputSlot(i)));
        }
        for (ProcessRecipe.ChanceResult result : recipe.results()) {
            int made = 0;
            for (int u = 0; u < units; u++) {
                // Every unit rolls each chance result on its own, in permille. For example, a
                // chance of 250 over 8 units yields about 2 results.
                if (result.guaranteed() || level.getRandom().nextInt(1000) < result.chancePermille()) {
                    made++;
                }
            }
            if (made > 0) {
                ItemStack stack = result.create();
                stack.setCount(stack.getCount() * made);
                // Overflow is discarded here. settle had already limited the unit count to what
                // fits, but chance rolls mean less than that may be deposited.
                insert(live, stack);
            }
        }
        for (int i = 0; i < live.size(); i++) {
            // insert can replace empty slots with new stacks, so the snapshot list is written back
            // into the inventory.
            items.set(SPEC.outputSlot(i), live.get(i));
        }
        creditFirstPour(level);
    }

    /** Merge-then-fill insertion into a mutable slot snapshot; returns the overflow remainder. */
    private static ItemStack insert(List<ItemStack> slots, ItemStack stack) {
        // Pass 0 merges into matching stacks, pass 1 opens empty slots.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < slots.size() && !stack.isEmpty(); i++) {
                ItemStack slot = slots.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (move > 0) {
                        slot.grow(move);
                        stack.shrink(move);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    // Each empty slot takes at most one full stack, and any remainder continues
                    // into later empty slots.
                    int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                    ItemStack placed = stack.copy();
                    placed.setCount(move);
                    slots.set(i, placed);
                    stack.shrink(move);
                }
            }
        }
        return stack;
    }

    /** Credit the first-pour milestone to the last operator. */
    private void creditFirstPour(Level level) {
        if (level instanceof ServerLevel serverLevel && serverLevel.getServer() != null) {
            MilestoneGates.credit(serverLevel, lastOperator().orElse(null), FIRST_POUR_GATE);
        }
    }

    /**
     * Authorises the next fresh batch against the owner's ledger: one charge of the configured
     * price covers the configured number of batches. Free when the price is 0, the machine is
     * unowned, paid batches remain, or charges are inactive. After a refusal the ledger is asked
     * again only once {@link #CHARGE_RETRY_TICKS} have passed.
     */
    private boolean ensurePaid(Level level) {
        int price = NeroTechConfig.machineOperationChargeCost();
        UUID owner = ownerId;
        if (price <= 0 || owner == null || paidBatches > 0
                || !MachineCharges.active() || !(level instanceof ServerLevel serverLevel)) {
            chargeRefusalKey = null;
            return true;
        }
        long now = level.getGameTime();
        if (chargeRefusalKey != null && now < chargeRetryAt) {
            return false;
        }
        MachineCharges.Outcome outcome = MachineCharges.charge(serverLevel.getServer(), owner, price);
        if (outcome.ok()) {
            // One successful charge prepays several batches. Later fresh batches pass through the
            // paidBatches > 0 check without asking the ledger again.
            paidBatches = NeroTechConfig.machineOperationChargeBatch();
            chargeRefusalKey = null;
            setChanged(); // paid state must survive a restart between ticks
            return true;
        }
        String key = outcome.refusalKey();
        // A null refusal key falls back to a generic key, because a non-null chargeRefusalKey is
        // what arms the retry delay.
        chargeRefusalKey = key != null ? key : "nerotech.machine_charge.refused";
        chargeRetryAt = now + CHARGE_RETRY_TICKS;
        return false;
    }

    // ---- menu sync -----------------------------------------------------------

    @Override
    protected int extraData(int index) {
        return switch (index) {
            case X_DETAIL -> fDetail;
            // Synced menu values are clamped to the short range, because the container data slot
            // carries 16 bits.
            case X_DETAIL_PARAM -> Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, fDetailParam));
            case X_ENERGY_RATE -> Math.max(0, Math.min(Short.MAX_VALUE, fEnergyRate));
            default -> super.extraData(index);
        };
    }

    // ---- client sync ---------------------------------------------------------

    @Override
    protected boolean renderSyncDirty() {
        int furnaceBucket = furnaceHeatBucket();
        boolean dirty = formedSize != syncedSize || batch.units() != syncedUnits
                || furnaceBucket != syncedFurnaceBucket;
        syncedSize = formedSize;
        syncedUnits = batch.units();
        syncedFurnaceBucket = furnaceBucket;
        return dirty;
    }

    // ---- persistence ---------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("FoundrySize", formedSize);
        output.putInt("FurnaceHeat", furnaceHeat);
        output.putInt("BatchUnits", batch.units());
        output.putInt("BatchProgress", batch.progress());
        output.putBoolean("ShellLit", lit);
        output.putInt("PaidBatches", paidBatches);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        int size = input.getIntOr("FoundrySize", 0);
        // Any saved size other than 3 or 5 loads as unformed, and the validation on the next tick
        // sets the real size.
        formedSize = (size == FoundryBatch.SMALL || size == FoundryBatch.LARGE) ? size : 0;
        furnaceHeat = Math.max(0, Math.min(FoundrySettings.furnaceCapacity(), input.getIntOr("FurnaceHeat", 0)));
        // Clamp a restored bath to its size's cap, in case the config changed between sessions.
        batch.restore(Math.min(input.getIntOr("BatchUnits", 0), maxUnits()),
                input.getIntOr("BatchProgress", 0));
        // Re-seat the progress view over the restored bath so the menu bars read truthfully
        // before the next tick.
        progress = batch.progress();
        lit = input.getBooleanOr("ShellLit", false);
        paidBatches = Math.max(0, input.getIntOr("PaidBatches", 0));
        // Recipe holders are not persisted. A restored bath adopts whatever recipe matches on the
        // next tick.
        batchRecipe = null; // resolved on the next tick against the live recipe set
        cachedRecipe = null;
        inputFingerprint = Long.MIN_VALUE;
        validateSoon = true;
    }
}
