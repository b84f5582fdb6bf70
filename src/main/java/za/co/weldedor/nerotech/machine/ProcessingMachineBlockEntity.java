package za.co.weldedor.nerotech.machine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.gas.NeroGases;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.compat.neroeconomy.MachineCharges;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.fluid.MachineFluidTank;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.MachineGasTank;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.recipe.ProcessMedium;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.recipe.ProcessRecipeInput;

/**
 * Base behaviour for every item/fluid/gas processor: a fixed slot set, an
 * optional fluid and gas tank, and a matched recipe to spend them on.
 *
 * <p>Subclasses declare their shape with {@link ProcessingSpec} and supply the
 * recipe type and gating. Energy, progress, status, face I/O and container
 * views are handled here.
 */
public abstract class ProcessingMachineBlockEntity extends NeroTechMachineBlockEntity {

    /**
     * Reason a machine is currently not producing, on top of the standard
     * {@link MachineStatus}. The status says <em>what</em> is happening, the
     * detail says <em>why</em>; {@code -1} is no detail.
     */
    public static final int DETAIL_NONE = -1;
    /** Nothing in the inputs. */
    public static final int DETAIL_NO_INPUT = 0;
    /** Inputs loaded, but no recipe matches them. */
    public static final int DETAIL_NO_RECIPE = 1;
    /** The catalyst slot is empty. */
    public static final int DETAIL_NEEDS_CATALYST = 2;
    /** The machine is not hot enough for this recipe's heat requirement. */
    public static final int DETAIL_TOO_COLD = 3;
    /** The output slots cannot take the products. */
    public static final int DETAIL_OUTPUT_FULL = 4;
    /** The output tank has no room for the recipe's result. */
    public static final int DETAIL_TANK_FULL = 5;
    /** Not enough energy for the next tick. */
    public static final int DETAIL_NO_ENERGY = 6;
    /** The machine is overheated. */
    public static final int DETAIL_OVERHEATED = 7;
    /** The operation charge was refused. */
    public static final int DETAIL_UNPAID = 8;
    /** The machine is warming up to the recipe's heat requirement, no progress yet. */
    public static final int DETAIL_PREHEATING = 9;
    /** Growing, but without power. */
    public static final int DETAIL_GROWING_UNPOWERED = 10;
    /** A lens is required but missing. */
    public static final int DETAIL_NEEDS_LENS = 11;
    /** The output tank holds another medium than the one the recipe produces. */
    public static final int DETAIL_TANK_OTHER = 12;
    /** A die is required but missing. */
    public static final int DETAIL_NEEDS_DIE = 13;
    /** The loaded die does not match. */
    public static final int DETAIL_WRONG_DIE = 14;
    /** A machine without inputs that has nothing to collect. */
    public static final int DETAIL_NOTHING_TO_COLLECT = 15;
    /** The work is at the wrong stage. */
    public static final int DETAIL_WRONG_STAGE = 16;

    /** Translation key for each detail, indexed by its code. */
    public static final String[] DETAIL_KEYS = {
            "nerotech.machine.detail.no_input",
            "nerotech.machine.detail.no_recipe",
            "nerotech.machine.detail.needs_catalyst",
            "nerotech.machine.detail.too_cold",
            "nerotech.machine.detail.output_full",
            "nerotech.machine.detail.tank_full",
            "nerotech.machine.detail.no_energy",
            "nerotech.machine.detail.overheated",
            "nerotech.machine.detail.unpaid",
            "nerotech.machine.detail.preheating",
            "nerotech.machine.detail.growing_unpowered",
            "nerotech.machine.detail.needs_lens",
            "nerotech.machine.detail.tank_other",
            "nerotech.machine.detail.needs_die",
            "nerotech.machine.detail.wrong_die",
            "nerotech.machine.detail.nothing_to_collect",
            "nerotech.machine.detail.wrong_stage"
    };

    /** Status ordinal of {@link MachineStatus}. */
    public static final int X_STATUS = 0;
    /** One of the {@code DETAIL_*} reasons above. */
    public static final int X_DETAIL = 1;
    /** Optional parameter for reasons that need one, such as the needed heat. */
    public static final int X_DETAIL_PARAM = 2;
    /** Heat the machine is holding. */
    public static final int X_HEAT = 3;
    /** The current operation's energy demand per tick. */
    public static final int X_ENERGY_RATE = 4;
    /** The working fluid and gas tanks: one contiguous block, five ints each
      * (fluid-in, fluid-out, gas-in, gas-out), the medium id leading (-1 when
      * empty or absent), then amount and capacity split into 15-bit halves so
      * every value is a non-negative short. Read back with {@link #join}. */
    public static final int X_TANKS = 5;
    /** Ints per tank block in {@link #X_TANKS}. */
    public static final int TANK_STRIDE = 5;
    /** {@link #X_TANKS} block for the fluid input tank. */
    public static final int TANK_FLUID_IN = 0;
    /** {@link #X_TANKS} block for the fluid output tank. */
    public static final int TANK_FLUID_OUT = 1;
    /** {@link #X_TANKS} block for the gas input tank. */
    public static final int TANK_GAS_IN = 2;
    /** {@link #X_TANKS} block for the gas output tank. */
    public static final int TANK_GAS_OUT = 3;

    /** Extra ints this machine adds to the menu data. */
    public static final int EXTRA_COUNT = 25;
    /** Total menu data ints. */
    public static final int DATA_COUNT = 32;

    /** Ticks to wait before retrying a refused charge. */
    private static final int CHARGE_RETRY_TICKS = 600;

    protected final ProcessingSpec spec;

    /** Present when {@code spec} gives it capacity. */
    @Nullable protected final MachineFluidTank fluidIn;
    @Nullable protected final MachineFluidTank fluidOut;
    @Nullable protected final MachineGasTank gasIn;
    @Nullable protected final MachineGasTank gasOut;

    /** Combined views pipes and tanks see: the input tanks take media,
     *  the output tanks yield them. */
    private final NeroFluidStorage fluidView;
    private final NeroGasStorage gasView;

    @Nullable private RecipeHolder<ProcessRecipe> cachedRecipe;
    private String progressRecipe = "";
    private long inputFingerprint = Long.MIN_VALUE;

    private int detail = DETAIL_NONE;
    /** Extra datum for the detail, the recipe's heat requirement for the
     *  too-cold case. */
    private int detailParam;
    /** Energy the current operation needs per tick, shown on the screen. */
    private int energyRate;

    /** Operations still covered by the last charge; saved, and shared with machines that bill themselves. */
    protected int paidOps;
    /** Earliest game time the next charge may be retried after a refusal. */
    private long chargeRetryAt;
    /** The refusal shown on screen; {@code null} while the machine is paid. */
    @Nullable private String chargeRefusalKey;

    protected ProcessingMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         ProcessingSpec spec) {
        super(type, pos, state, spec.slotCount());
        this.spec = spec;
        this.fluidIn = spec.fluidIn() > 0
                ? new MachineFluidTank(spec.fluidIn(), this::acceptsFluidInput, this::setChanged) : null;
        this.fluidOut = spec.fluidOut() > 0
                ? new MachineFluidTank(spec.fluidOut(), fluid -> false, this::setChanged) : null;
        this.gasIn = spec.gasIn() > 0
                ? new MachineGasTank(spec.gasIn(), this::acceptsGasInput, this::setChanged) : null;
        this.gasOut = spec.gasOut() > 0
                ? new MachineGasTank(spec.gasOut(), gas -> false, this::setChanged) : null;
        this.fluidView = new InOutFluid(fluidIn, fluidOut);
        this.gasView = new InOutGas(gasIn, gasOut);

        // The standard processor map: item inputs and outputs, energy, and
        // fluid and gas channels where the spec has tanks. Subclasses may add
        // more before it is built.
        int[] recipeSlots = IntStream.range(0, spec.firstOutput()).toArray();
        int[] outputSlots = IntStream.range(spec.firstOutput(), spec.slotCount()).toArray();
        SideConfig.Builder builder = SideConfig.builder()
                .channel(Channel.ITEM, SlotGroup.of("input", recipeSlots),
                        SlotGroup.of("output", outputSlots))
                .channel(Channel.ENERGY);
        if (spec.hasFluid()) {
            builder.channel(Channel.FLUID).preset(Channel.FLUID, SidePreset.STORAGE);
        }
        if (spec.hasGas()) {
            builder.channel(Channel.GAS).preset(Channel.GAS, SidePreset.STORAGE);
        }
        builder.defaultPreset(SidePreset.PROCESSOR);
        // Subclasses add channels here, before build(). Changes made after setupSideConfig are not
        // seen.
        configureSideChannels(builder);
        setupSideConfig(builder.build());
        // Views are supplied lazily and only for media the spec has, so the side config never
        // exposes a missing tank.
        if (spec.hasFluid()) sideConfig().withFluid(() -> fluidView);
        if (spec.hasGas()) sideConfig().withGas(() -> gasView);
    }

    /** Subclass hook to add channels or groups to the side configuration. */
    protected void configureSideChannels(SideConfig.Builder builder) {}

    /* ---------------------------------------------------------------- */
    /* Contract                                                          */
    /* ---------------------------------------------------------------- */

    protected abstract RecipeType<ProcessRecipe> recipeType();

    /** Heat the recipe may spend; {@code minHeat} is gated against it. */
    protected int heatAvailable() {
        return heat;
    }

    /**
     * Works toward the recipe's heat requirement. Returns the amount spent
     * this tick, a negative value when heat cannot be supplied, or {@code 0}
     * when nothing is done, which is the default.
     */
    protected int supplyHeat(int needed) {
        return 0;
    }

    /** The machine's working atmosphere, fed into recipe matching. */
    protected String atmosphere() {
        return "";
    }

    /** Gate for fluid entering the input tank, per subclass. */
    protected boolean acceptsFluidInput(Fluid fluid) {
        return fluid != null && fluid != Fluids.EMPTY;
    }

    protected boolean acceptsGasInput(Identifier gas) {
        return gas != null && !NeroGases.EMPTY.equals(gas);
    }

    /** Gate for item input slots, per slot. */
    protected boolean isValidInput(int slot, ItemStack stack) {
        return true;
    }

    /** Gate for the catalyst slot, per subclass. */
    protected boolean isValidCatalyst(ItemStack stack) {
        return true;
    }

    /** The slot and tank shape this machine was built with. */
    public ProcessingSpec spec() {
        return spec;
    }

    @Override
    protected boolean syncsProgress() {
        return true;
    }

    /** The pollution reported is what the machine emits. */
    @Override
    public int pollutionPerMinute() {
        return emissionPerMinute();
    }

    /* ---------------------------------------------------------------- */
    /* Tick                                                              */
    /* ---------------------------------------------------------------- */

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        ProcessRecipe recipe = currentRecipe(level);
        if (recipe == null) {
            int detail = refineStarvedDetail(level, starvedDetail());
            stall(MachineStatus.STARVED, detail, starvedDetailParam(detail));
            return;
        }
        // Progress made under a different recipe is not carried over.
        trackRecipeProgress(cachedRecipe);

        int minHeat = recipe.minHeat();
        if (heatAvailable() < minHeat) {
            // Outputs are checked before any heat is supplied, so nothing is
            // spent warming up for a run that could not finish.
            int blocked = outputBlocked(recipe);
            if (blocked != DETAIL_NONE) {
                stall(MachineStatus.BLOCKED, blocked, 0);
                return;
            }
            // Preheating counts as running; a negative result means heat
            // could not be supplied.
            int spent = supplyHeat(minHeat);
            if (spent > 0) {
                setDetail(DETAIL_PREHEATING, minHeat);
                reportStatus(MachineStatus.RUNNING, DETAIL_KEYS[DETAIL_PREHEATING]);
                setActive(true);
                energyRate = spent;
                setChanged();
                return;
            }
            // A negative return is reported as an energy shortage, not a cold stall. Progress is
            // kept here, unlike in stall().
            if (spent < 0) {
                setDetail(DETAIL_NO_ENERGY, 0);
                reportStatus(MachineStatus.NO_ENERGY, DETAIL_KEYS[DETAIL_NO_ENERGY]);
                setActive(false);
                energyRate = 0;
                return;
            }
            // Zero spent means this machine has no way to make heat (the default supplyHeat), so
            // it simply waits as too cold.
            stall(MachineStatus.STARVED, DETAIL_TOO_COLD, minHeat);
            return;
        }

        int blocked = outputBlocked(recipe);
        if (blocked != DETAIL_NONE) {
            stall(MachineStatus.BLOCKED, blocked, 0);
            return;
        }

        UpgradeModifiers mods = modifiers();
        // Time is divided by the speed factor. Each term is kept at least 1, and the divisor at
        // least 0.01, to avoid dividing by zero or running zero-tick operations. Example: time 200
        // at a speed of 2.0 gives 100 ticks.
        int effectiveTime = Math.max(1, (int) Math.round(Math.max(1, recipe.time())
                / Math.max(0.01, mods.speedMultiplier() * presetSpeedFactor())));
        // Energy per tick scales with both multipliers and never goes below 0.
        int effectiveEnergy = (int) Math.max(0, Math.round(
                recipe.energy() * mods.energyMultiplier() * presetEnergyFactor()));

        // Set before the overheat and billing checks, so the screen shows the real duration even
        // while the machine is throttled.
        maxProgress = effectiveTime;
        energyRate = effectiveEnergy;

        // An overheated machine stops before any charge is attempted.
        if (overheated()) {
            setDetail(DETAIL_OVERHEATED, 0);
            reportStatus(MachineStatus.THROTTLED, DETAIL_KEYS[DETAIL_OVERHEATED]);
            setActive(false);
            return;
        }

        // Billing is only attempted at the start of an operation and only when
        // the energy is there, so an unpaid stall is not confused with a power
        // shortage.
        if (progress == 0 && energyBuffer().has(effectiveEnergy) && !ensurePaid(level)) {
            setDetail(DETAIL_UNPAID, 0);
            // The refusal key comes from the charge outcome, not DETAIL_KEYS. ensurePaid sets it
            // whenever it returns false.
            reportStatus(MachineStatus.UNPAID, chargeRefusalKey);
            setActive(false);
            return;
        }

        if (!energyBuffer().has(effectiveEnergy)) {
            // Distinct from STARVED: no recipe missing, just energy.
            setDetail(DETAIL_NO_ENERGY, 0);
            reportStatus(MachineStatus.NO_ENERGY, DETAIL_KEYS[DETAIL_NO_ENERGY]);
            setActive(false);
            return;
        }

        setDetail(DETAIL_NONE, 0);
        setActive(true);
        energyBuffer().consume(effectiveEnergy);
        // Progress advances one tick at a time, each tick paid for with effectiveEnergy.
        progress++;
        // Work heats the block.
        addHeat(NeroTechConfig.heatPerOperation());
        emitPollution(level, pos);

        // Uses >= rather than ==, because upgrades can shorten effectiveTime below progress
        // already made.
        if (progress >= effectiveTime) {
            finish(level, recipe);
            markCompleted();
            progress = 0;
            // One paid operation is used up per completed run. Otherwise this stays at 0.
            if (paidOps > 0) {
                paidOps--;
            }
        }
        setChanged();
    }

    private void stall(MachineStatus status, int detail, int param) {
        setDetail(detail, param);
        // DETAIL_NONE is -1 and has no key, so it is mapped to null instead of indexing
        // DETAIL_KEYS.
        reportStatus(status, detail == DETAIL_NONE ? null : DETAIL_KEYS[detail]);
        setActive(false);
        energyRate = 0;
        // Progress is reset only when there is some. This avoids calling setChanged on every idle
        // tick.
        if (progress != 0 || maxProgress != 0) {
            progress = 0;
            maxProgress = 0;
            setChanged();
        }
    }

    private void setDetail(int detail, int param) {
        this.detail = detail;
        this.detailParam = param;
    }

    /** Why nothing is running, read straight off the buffers. */
    private int starvedDetail() {
        boolean anyInput = false;
        for (int i = 0; i < spec.inputs(); i++) {
            anyInput |= !items.get(spec.inputSlot(i)).isEmpty();
        }
        anyInput |= fluidIn != null && fluidIn.getAmount() > 0;
        anyInput |= gasIn != null && gasIn.getAmount() > 0;
        // A machine with no item, fluid or gas inputs is a collector. This check wins over every
        // other reason.
        if (spec.inputs() == 0 && fluidIn == null && gasIn == null) {
            return DETAIL_NOTHING_TO_COLLECT;
        }
        if (!anyInput) {
            return DETAIL_NO_INPUT;
        }
        // The catalyst is only blamed once some input is present.
        if (spec.catalyst() && items.get(spec.catalystSlot()).isEmpty()) {
            return DETAIL_NEEDS_CATALYST;
        }
        return DETAIL_NO_RECIPE;
    }

    /**
     * Lets subclasses replace the reason found by {@link #starvedDetail} where
     * the buffers alone do not tell why the machine is idle.
     */
    protected int refineStarvedDetail(Level level, int detected) {
        return detected;
    }

    /** Companion parameter for {@link #refineStarvedDetail} reasons. */
    protected int starvedDetailParam(int detected) {
        return 0;
    }

    /* ---------------------------------------------------------------- */
    /* Recipe matching                                                   */
    /* ---------------------------------------------------------------- */

    @Nullable
    private ProcessRecipe currentRecipe(Level level) {
        // Matching needs the server recipe access. On the client this always yields no recipe.
        if (!(level instanceof ServerLevel sl)) {
            return null;
        }
        // Assigning the fingerprint before the early returns means a change is seen on exactly one
        // tick. If that tick fails to match, later ticks only retry on the 20-tick cadence.
        long fingerprint = fingerprint();
        boolean changed = fingerprint != inputFingerprint;
        inputFingerprint = fingerprint;
        // The cache is only reused while the inputs are unchanged. A null cache falls through to
        // the cadence check below.
        if (!changed && cachedRecipe != null) {
            return cachedRecipe.value();
        }
        // Re-match on a cadence even when nothing changed, so a starved machine
        // notices newly-routed input without needing an edit.
        if (!changed && (level.getGameTime() % 20L) != 0L) {
            return null;
        }
        ProcessRecipeInput input = recipeInput();
        Optional<RecipeHolder<ProcessRecipe>> match = sl.recipeAccess()
                .getRecipeFor(recipeType(), input, sl, cachedRecipe);
        cachedRecipe = match.orElse(null);
        return cachedRecipe == null ? null : cachedRecipe.value();
    }

    /** The recipe last matched, or {@code null}. */
    @Nullable
    protected ProcessRecipe matchedRecipe() {
        return cachedRecipe == null ? null : cachedRecipe.value();
    }

    /**
     * Remembers which recipe the current progress belongs to and resets the
     * progress when the recipe changes to one that does not keep it.
     *
     * <p>Returns {@code true} when progress was reset.
     */
    protected final boolean trackRecipeProgress(@Nullable RecipeHolder<?> held) {
        String current = held == null ? "" : String.valueOf(held.id());
        boolean reset = false;
        // Progress is only reset when some progress exists, and only if RecipeProgress does not
        // let the old recipe's progress carry over to the new one.
        if (progress > 0 && !RecipeProgress.keepsProgress(progressRecipe, current)) {
            progress = 0;
            reset = true;
            setChanged();
        }
        // Always updated, even with no progress, so the next comparison is against the recipe that
        // is running now.
        progressRecipe = current;
        return reset;
    }

    /**
     * Drops the cached recipe match without waiting for the input fingerprint
     * to change, so the next tick matches again.
     */
    protected void invalidateRecipe() {
        cachedRecipe = null;
        // Long.MIN_VALUE forces the next fingerprint comparison to count as changed, so matching
        // happens on the next tick rather than waiting for the cadence.
        inputFingerprint = Long.MIN_VALUE;
    }

    /** Cheap change detector over everything a recipe can look at. */
    private long fingerprint() {
        // This is a change detector, not an identity. Item identity hash, count, medium and amount
        // cover what a recipe reads. Components on a stack are not included, so a component-only
        // edit does not re-match until the next cadence tick.
        long h = 17;
        for (int i = 0; i < spec.firstOutput(); i++) {
            ItemStack s = items.get(i);
            h = h * 31L + (s.isEmpty() ? 0 : System.identityHashCode(s.getItem()));
            h = h * 31L + s.getCount();
        }
        if (fluidIn != null) {
            h = h * 31L + System.identityHashCode(fluidIn.getFluid());
            h = h * 31L + fluidIn.getAmount();
        }
        if (gasIn != null) {
            h = h * 31L + String.valueOf(gasIn.getGas()).hashCode();
            h = h * 31L + gasIn.getAmount();
        }
        // The atmosphere is included because it is part of the recipe input, and a change there
        // must trigger a re-match.
        return h * 31L + atmosphere().hashCode();
    }

    protected ProcessRecipeInput recipeInput() {
        List<ItemStack> items = new ArrayList<>(spec.inputs());
        for (int i = 0; i < spec.inputs(); i++) {
            items.add(this.items.get(spec.inputSlot(i)));
        }
        ItemStack catalyst = spec.catalyst() ? this.items.get(spec.catalystSlot()) : ItemStack.EMPTY;
        Fluid fluid = fluidIn == null ? Fluids.EMPTY : fluidIn.getFluid();
        long fluidAmount = fluidIn == null ? 0L : fluidIn.getAmount();
        Identifier gas = gasIn == null ? null : gasIn.getGas();
        long gasAmount = gasIn == null ? 0L : gasIn.getAmount();
        return new ProcessRecipeInput(items, catalyst, fluid, fluidAmount,
                gas, gasAmount, Integer.MAX_VALUE, atmosphere());
    }

    /* ---------------------------------------------------------------- */
    /* Output fitting                                                    */
    /* ---------------------------------------------------------------- */

    /** A {@code DETAIL_*} reason when the operation's products cannot all be
     *  accepted, else {@link #DETAIL_NONE}; every chance result is counted as
     *  if it drops. */
    private int outputBlocked(ProcessRecipe recipe) {
        // Chance results are counted as if they all drop, so a lucky roll can never overflow the
        // outputs.
        List<ItemStack> items = new ArrayList<>(recipe.results().size());
        for (ProcessRecipe.ChanceResult result : recipe.results()) {
            items.add(result.create());
        }
        items.addAll(extraOutputs(recipe));
        if (!fitsAll(items)) {
            return DETAIL_OUTPUT_FULL;
        }
        if (recipe.fluidOut().isPresent()) {
            ProcessMedium medium = recipe.fluidOut().get();
            Fluid fluid = outputFluid(medium);
            // A tag output or an unparseable id cannot be emitted, and is reported as a full tank
            // so the machine stalls instead of losing it.
            if (fluidOut == null || fluid == Fluids.EMPTY) {
                return DETAIL_TANK_FULL;
            }
            // A tank holding a different medium blocks the run, even if it has room, because tanks
            // hold one medium at a time.
            if (fluidOut.getAmount() > 0 && fluidOut.getFluid() != fluid) {
                return DETAIL_TANK_OTHER;
            }
            if (!fluidOut.hasRoomFor(medium.amount())) {
                return DETAIL_TANK_FULL;
            }
        }
        if (recipe.gasOut().isPresent()) {
            ProcessMedium medium = recipe.gasOut().get();
            Identifier gasId = Identifier.tryParse(medium.key());
            if (gasOut == null || gasId == null) {
                return DETAIL_TANK_FULL;
            }
            if (gasOut.getAmount() > 0
                    && !NeroTechGases.canonical(gasId).equals(gasOut.getGas())) {
                return DETAIL_TANK_OTHER;
            }
            // Recipe amounts are converted to tank units before the room check. The same
            // conversion is used in finish().
            if (!gasOut.hasRoomFor(NeroTechGases.units(medium.amount()))) {
                return DETAIL_TANK_FULL;
            }
        }
        return DETAIL_NONE;
    }

    /**
     * Subclass hook: extra items an operation also emits. They ride the same
     * fit test, so a full slot stalls the machine.
     */
    protected List<ItemStack> extraOutputs(ProcessRecipe recipe) {
        return List.of();
    }

    private static Fluid outputFluid(ProcessMedium medium) {
        if (medium.isTag()) {
            return Fluids.EMPTY; // a tag cannot be emitted
        }
        Identifier id = Identifier.tryParse(medium.id());
        return id == null ? Fluids.EMPTY : BuiltInRegistries.FLUID.getValue(id);
    }

    private boolean fitsAll(List<ItemStack> items) {
        // Works on copies, so the fit test never changes the real slots.
        List<ItemStack> slots = new ArrayList<>(spec.outputs());
        for (int i = 0; i < spec.outputs(); i++) {
            slots.add(this.items.get(spec.outputSlot(i)).copy());
        }
        for (ItemStack product : items) {
            if (!insert(slots, product.copy(), false).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Inserts into a list of output stacks, stacking before opening empties. */
    private static ItemStack insert(List<ItemStack> slots, ItemStack stack, boolean intoLive) {
        // The first pass tops up matching stacks. The second pass fills empty slots, one whole
        // stack per empty slot, so products merge before taking new slots.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < slots.size() && !stack.isEmpty(); i++) {
                ItemStack slot = slots.get(i);
                if (pass == 0) {
                    if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                        int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                        if (move > 0) {
                            slot.grow(move);
                            stack.shrink(move);
                        }
                    }
                } else if (slot.isEmpty()) {
                    // Puts a whole stack in an empty slot without checking its max size. The
                    // products come from the recipe as created.
                    slots.set(i, stack.copy());
                    stack.setCount(0);
                }
            }
        }
        // Returns what did not fit. An empty result means everything was placed.
        return stack;
    }

    /* ---------------------------------------------------------------- */
    /* Completion                                                        */
    /* ---------------------------------------------------------------- */

    private void finish(Level level, ProcessRecipe recipe) {
        // Consume inputs in declared order, each from whichever input slots
        // match.
        for (ProcessRecipe.CountedIngredient counted : recipe.items()) {
            int need = counted.count();
            // Each ingredient is taken from input slots in order, and may be split across several
            // slots. The recipe match is trusted to guarantee enough.
            for (int i = 0; i < spec.inputs() && need > 0; i++) {
                ItemStack slot = items.get(spec.inputSlot(i));
                if (!slot.isEmpty() && counted.ingredient().test(slot)) {
                    int take = Math.min(need, slot.getCount());
                    slot.shrink(take);
                    need -= take;
                }
            }
        }
        recipe.fluidIn().ifPresent(m -> {
            if (fluidIn != null) {
                fluidIn.drain(m.amount(), false);
            }
        });
        recipe.gasIn().ifPresent(m -> {
            if (gasIn != null) {
                gasIn.drain(NeroTechGases.units(m.amount()), false);
            }
        });

        // Emit outputs, rolling each chance result.
        List<ItemStack> live = new ArrayList<>(spec.outputs());
        for (int i = 0; i < spec.outputs(); i++) {
            live.add(items.get(spec.outputSlot(i)));
        }
        for (ProcessRecipe.ChanceResult result : recipe.results()) {
            // Rolls per mille: with chancePermille 250, nextInt(1000) yields 0 to 999, and the
            // result drops for values below 250, about a quarter of runs.
            if (!result.guaranteed() && level.getRandom().nextInt(1000) >= result.chancePermille()) {
                continue;
            }
            // Writes into the live slot stacks. Anything that does not fit is dropped, which
            // outputBlocked has already ruled out.
            insert(live, result.create(), true);
        }
        for (int i = 0; i < live.size(); i++) {
            // Written back through the list, because insert may have put new stacks into empty
            // positions.
            items.set(spec.outputSlot(i), live.get(i));
        }

        recipe.fluidOut().ifPresent(m -> {
            Fluid fluid = outputFluid(m);
            if (fluidOut != null && fluid != Fluids.EMPTY) {
                // forceFill bypasses the input gate, since the output tank accepts nothing by that
                // route.
                fluidOut.forceFill(fluid, m.amount());
            }
        });
        recipe.gasOut().ifPresent(m -> {
            Identifier id = Identifier.tryParse(m.key());
            if (gasOut != null && id != null) {
                gasOut.produce(id, NeroTechGases.units(m.amount()));
            }
        });
    }

    /**
     * Batch-billing collection. Returns {@code true} when the owner has paid
     * for the next batch of operations, or when billing does not apply (cost 0,
     * no owner, operations still paid, charges inactive). A refusal is retried
     * no more often than every {@link #CHARGE_RETRY_TICKS} ticks.
     */
    private boolean ensurePaid(Level level) {
        int cost = NeroTechConfig.machineOperationChargeCost();
        UUID owner = ownerId;
        // Every listed case counts as paid and clears any refusal shown. With paidOps above 0, no
        // charge is made until the batch is used up.
        if (cost <= 0 || owner == null || paidOps > 0 || !MachineCharges.active()
                || !(level instanceof ServerLevel sl)) {
            chargeRefusalKey = null;
            return true;
        }
        long now = level.getGameTime();
        // After a refusal, the machine is not charged again until CHARGE_RETRY_TICKS (600 ticks)
        // have passed. Until then it stays unpaid.
        if (chargeRefusalKey != null && now < chargeRetryAt) {
            return false; // backoff: a refused account is not charged every tick
        }
        MachineCharges.Outcome outcome = MachineCharges.charge(sl.getServer(), owner, cost);
        if (outcome.ok()) {
            // One successful charge covers a whole configured batch of operations. Each finish
            // decrements it.
            paidOps = NeroTechConfig.machineOperationChargeBatch();
            chargeRefusalKey = null;
            setChanged();
            return true;
        }
        String key = outcome.refusalKey();
        // Falls back to a generic key, so the UNPAID status always has text to show.
        chargeRefusalKey = key != null ? key : "nerotech.machine_charge.refused";
        chargeRetryAt = now + CHARGE_RETRY_TICKS;
        return false;
    }

    /* ---------------------------------------------------------------- */
    /* Face I/O                                                          */
    /* ---------------------------------------------------------------- */

    @Override
    protected void exchangeMedia(Level level, BlockPos pos) {
        // Exchanges only on the tick MediumTransfer picks for this block's phase, not every tick.
        if (!(level instanceof ServerLevel sl) || !MediumTransfer.due(level.getGameTime(), exchangePhase())) {
            return;
        }
        SideConfigComponent config = sideConfig();
        if (fluidOut != null && fluidOut.getAmount() > 0) {
            MediumExchange.pushFluid(level, pos, config, fluidOut, fluidOut::forceFill,
                    MediumTransfer::machinePushes, this::skipsPushTo);
        }
        if (gasOut != null && gasOut.getAmount() > 0) {
            MediumExchange.pushGas(level, pos, config, gasOut, gasOut::produce,
                    MediumTransfer::machinePushes, this::skipsPushTo);
        }
        if (fluidIn != null && fluidIn.getAmount() < fluidIn.getCapacity()) {
            // Pull is selective: only media some recipe here can use.
            MediumExchange.pullFluid(level, pos, config, fluidIn, MediumTransfer::machinePulls,
                    fluid -> wantsFluid(sl, fluidIn, fluid), this::skipsPullFrom);
        }
        if (gasIn != null && gasIn.getAmount() < gasIn.getCapacity()) {
            MediumExchange.pullGas(level, pos, config, gasIn, MediumTransfer::machinePulls,
                    gas -> wantsGas(sl, gasIn, gas), this::skipsPullFrom);
        }
    }

    /** Per-neighbour exemptions for the push. Default: other processing machines. */
    protected boolean skipsPushTo(@Nullable BlockEntity neighbour) {
        // By default the machine does not push into other processors, so it cannot fill their
        // inputs with its products.
        return neighbour instanceof ProcessingMachineBlockEntity;
    }

    /** Per-neighbour exemptions for the pull. Default: none. */
    protected boolean skipsPullFrom(@Nullable BlockEntity neighbour) {
        return false;
    }

    /**
     * Whether an offered fluid belongs in the input tank: it must match what
     * is already there, or fill an empty tank with something a recipe here
     * would actually consume.
     */
    private boolean wantsFluid(ServerLevel level, MachineFluidTank tank, Fluid fluid) {
        if (tank.getAmount() > 0) {
            // A tank that already holds something only takes more of the same normalised fluid.
            return MachineFluidTank.normalize(fluid) == tank.getFluid();
        }
        // An empty tank only accepts a fluid that some recipe of this type, in this atmosphere,
        // would use. This keeps out media that would never be used.
        return acceptsFluidInput(fluid)
                && RecipeMedia.usesFluid(level, recipeType(), atmosphere(), fluid);
    }

    private boolean wantsGas(ServerLevel level, MachineGasTank tank, Identifier gas) {
        Identifier canonical = NeroTechGases.canonical(gas);
        if (tank.getAmount() > 0) {
            // The held gas is compared in canonical form, so alias ids still count as a match.
            return canonical != null && canonical.equals(NeroTechGases.canonical(tank.getGas()));
        }
        return acceptsGasInput(canonical)
                && RecipeMedia.usesGas(level, recipeType(), atmosphere(), canonical);
    }

    /* ---------------------------------------------------------------- */
    /* Container views                                                   */
    /* ---------------------------------------------------------------- */

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        // Slot indexes below inputs() are item inputs. The only other slot that can be placed into
        // is the catalyst slot, so output slots refuse insertion.
        if (slot < spec.inputs()) {
            return isValidInput(slot, stack);
        }
        return slot == spec.catalystSlot() && isValidCatalyst(stack);
    }

    @Override
    public boolean canTakeMachineItem(int slot) {
        return spec.isOutput(slot);
    }

    @Override
    @Nullable
    public NeroFluidStorage fluidStorage(@Nullable Direction side) {
        if (!spec.hasFluid()) {
            return null;
        }
        SideConfigComponent config = sideConfig();
        // Without a side config, the whole view is exposed on every side.
        return config == null ? fluidView : config.fluidView(side);
    }

    @Override
    @Nullable
    public NeroGasStorage gasStorage(@Nullable Direction side) {
        if (!spec.hasGas()) {
            return null;
        }
        SideConfigComponent config = sideConfig();
        return config == null ? gasView : config.gasView(side);
    }

    /** The fluid view, plus the gas view exposed as a fluid, each gated by
     *  its channel for the given side. */
    @Override
    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        List<GatedFluidView> views = new ArrayList<>(2);
        if (spec.hasFluid()) {
            views.add(gatedView(fluidView, Channel.FLUID, side));
        }
        if (spec.hasGas()) {
            // The gas tank is also offered as a fluid view, gated by the gas channel.
            views.add(gatedView(NeroTechFluids.asFluid(gasView), Channel.GAS, side));
        }
        return views;
    }

    // ---- menu sync ------------------------------------------------------

    @Override
    protected int extraDataCount() {
        return EXTRA_COUNT;
    }

    @Override
    protected int extraData(int index) {
        switch (index) {
            case X_STATUS:
                return stats().status().ordinal();
            case X_DETAIL:
                return detail;
            case X_DETAIL_PARAM:
                // Menu data travels as shorts, so values outside the short range are clamped
                // rather than wrapped.
                return clampShort(detailParam);
            case X_HEAT:
                return clampShort(heatAvailable());
            case X_ENERGY_RATE:
                return clampShort(energyRate);
            default:
                // Tank fields sit at X_TANKS onward, TANK_STRIDE ints per tank, in the order
                // fluid-in, fluid-out, gas-in, gas-out. For example, index 12 gives t = 7, which
                // is block 1 (fluid-out), field 2 (low half of the amount).
                int t = index - X_TANKS;
                // Indexes past the four tank blocks read as 0. X_TANKS + 4 * TANK_STRIDE = 25 =
                // EXTRA_COUNT, so the two must change together.
                if (t < 0 || t >= TANK_STRIDE * 4) {
                    return 0;
                }
                int block = t / TANK_STRIDE;
                int field = t % TANK_STRIDE;
                long amount;
                long capacity;
                int medium;
                if (block == TANK_FLUID_IN || block == TANK_FLUID_OUT) {
                    MachineFluidTank fluidTank = block == TANK_FLUID_IN ? fluidIn : fluidOut;
                    if (fluidTank == null) {
                        // An absent tank reports medium -1 with zero amount and capacity, the same
                        // as an empty one, so the screen needs no separate case.
                        return field == 0 ? -1 : 0;
                    }
                    amount = fluidTank.getAmount();
                    capacity = fluidTank.getCapacity();
                    // The medium id is only sent while the tank holds something. An empty tank
                    // that still names a fluid therefore shows as -1.
                    medium = amount <= 0 ? -1
                            : BuiltInRegistries.FLUID.getId(fluidTank.getFluid());
                } else {
                    MachineGasTank gasTank = block == TANK_GAS_IN ? gasIn : gasOut;
                    if (gasTank == null) {
                        return field == 0 ? -1 : 0;
                    }
                    amount = gasTank.getAmount();
                    capacity = gasTank.getCapacity();
                    medium = amount <= 0 ? -1
                            : NeroTechGases.ALL.indexOf(NeroTechGases.canonical(gasTank.getGas()));
                }
                return switch (field) {
                    case 0 -> medium;
                    case 1 -> hi(amount);
                    case 2 -> lo(amount);
                    case 3 -> hi(capacity);
                    default -> lo(capacity);
                };
        }
    }

    private static int clampShort(int value) {
        return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    /** High 15 bits of a non-negative volume; see {@link #join}. */
    public static int hi(long volume) {
        // Shifts by 15 so each half fits a non-negative short. Example: 100000 gives hi 3 and lo
        // 1696, and join(3, 1696) is 3 * 32768 + 1696 = 100000. Volumes of 2^30 or more saturate
        // hi at Short.MAX_VALUE, so join returns less than the true amount.
        return (int) Math.min(Short.MAX_VALUE, Math.max(0L, volume) >> 15);
    }

    /** Low 15 bits of a non-negative volume. */
    public static int lo(long volume) {
        // Negative volumes are clamped to 0 first, so a negative amount reads back as empty, never
        // as a wrapped value.
        return (int) (Math.max(0L, volume) & 0x7FFFL);
    }

    /** Joins two 15-bit halves back into a volume: the inverse of {@link #hi}/{@link #lo}. */
    public static long join(int hi, int lo) {
        // The mask on lo and the clamp on hi keep a bad packet from producing a negative volume.
        return ((long) Math.max(0, hi) << 15) | (lo & 0x7FFFL);
    }

    /* ---------------------------------------------------------------- */
    /* Persistence                                                       */
    /* ---------------------------------------------------------------- */

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("PaidOps", paidOps);
        // Only saved while an operation is underway. On load an absent key reads as "", so a
        // finished machine starts clean.
        if (progress > 0 && !progressRecipe.isEmpty()) {
            output.putString("ProgressRecipe", progressRecipe);
        }
        if (fluidIn != null) {
            fluidIn.save(output, "FluidIn");
        }
        if (fluidOut != null) {
            fluidOut.save(output, "FluidOut");
        }
        if (gasIn != null) {
            gasIn.save(output, "GasIn");
        }
        if (gasOut != null) {
            gasOut.save(output, "GasOut");
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamped to 0 or above, so bad saved data cannot grant a negative batch.
        paidOps = Math.max(0, input.getIntOr("PaidOps", 0));
        progressRecipe = input.getStringOr("ProgressRecipe", "");
        if (fluidIn != null) {
            fluidIn.load(input, "FluidIn");
        }
        if (fluidOut != null) {
            fluidOut.load(input, "FluidOut");
        }
        if (gasIn != null) {
            gasIn.load(input, "GasIn");
        }
        if (gasOut != null) {
            gasOut.load(input, "GasOut");
        }
        // Tanks and slots were just replaced from saved data, so the cached match is dropped and
        // re-done on the next tick.
        invalidateRecipe();
    }

    /** The two fluid tanks seen as one container face: fills go to the input
     *  tank, drains come from the output tank. */
    private record InOutFluid(@Nullable MachineFluidTank in, @Nullable MachineFluidTank out)
            implements NeroFluidStorage {

        @Override
        public Fluid getFluid() {
            // A non-empty output takes priority. Otherwise a reader sees the input tank, so a
            // drain always reports what it would yield.
            if (out != null && out.getAmount() > 0) {
                return out.getFluid();
            }
            return in == null ? Fluids.EMPTY : in.getFluid();
        }

        @Override
        public long getAmount() {
            if (out != null && out.getAmount() > 0) {
                return out.getAmount();
            }
            return in == null ? 0L : in.getAmount();
        }

        @Override
        public long getCapacity() {
            // Reports the output capacity while it holds something, or when there is no input
            // tank.
            if (out != null && (out.getAmount() > 0 || in == null)) {
                return out.getCapacity();
            }
            return in == null ? 0L : in.getCapacity();
        }

        @Override
        public long fill(Fluid fluid, long amount, boolean simulate) {
            return in == null ? 0L : in.fill(fluid, amount, simulate);
        }

        @Override
        public long drain(long amount, boolean simulate) {
            return out == null ? 0L : out.drain(amount, simulate);
        }

        @Nullable
        public MachineFluidTank in() {
            return in;
        }

        @Nullable
        public MachineFluidTank out() {
            return out;
        }
    }

    private record InOutGas(@Nullable MachineGasTank in, @Nullable MachineGasTank out)
            implements NeroGasStorage {

        @Override
        public Identifier getGas() {
            // Mirrors InOutFluid: a non-empty output is shown first, and fills always go to the
            // input tank.
            if (out != null && out.getAmount() > 0) {
                return out.getGas();
            }
            return in == null ? NeroGases.EMPTY : in.getGas();
        }

        @Override
        public long getAmount() {
            if (out != null && out.getAmount() > 0) {
                return out.getAmount();
            }
            return in == null ? 0L : in.getAmount();
        }

        @Override
        public long getCapacity() {
            if (out != null && (out.getAmount() > 0 || in == null)) {
                return out.getCapacity();
            }
            return in == null ? 0L : in.getCapacity();
        }

        @Override
        public long fill(Identifier gas, long amount, boolean simulate) {
            return in == null ? 0L : in.fill(gas, amount, simulate);
        }

        @Override
        public long drain(long amount, boolean simulate) {
            return out == null ? 0L : out.drain(amount, simulate);
        }

        @Nullable
        public MachineGasTank in() {
            return in;
        }

        @Nullable
        public MachineGasTank out() {
            return out;
        }
    }
}
