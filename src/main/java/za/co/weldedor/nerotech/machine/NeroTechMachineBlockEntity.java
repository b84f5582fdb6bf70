package za.co.weldedor.nerotech.machine;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.inventory.ContainerData;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.EnergyBuffer;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.fluid.GatedFluidView;
import za.co.weldedor.nerolandcore.fluid.NeroFluidStorage;
import za.co.weldedor.nerolandcore.gas.NeroGasStorage;
import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideConfigComponent;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.upgrade.UpgradeContainer;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.command.TickBudget;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.heat.ThermalEnvironment;
import za.co.weldedor.nerotech.heat.ThermalMath;
import za.co.weldedor.nerotech.link.MachineAlarmLink;
import za.co.weldedor.nerotech.pollution.PollutionManager;
import za.co.weldedor.nerotech.progression.OperatorCredit;
import za.co.weldedor.nerotech.upgrade.ModuleMath;
import za.co.weldedor.nerotech.upgrade.NeroTechModule;
import za.co.weldedor.nerotech.upgrade.UpgradeModuleItem;

/**
 * The base of every NeroTech machine: its item slots plus {@link #UPGRADE_SLOTS} upgrade slots
 * as one container, an energy buffer, heat that drifts toward ambient, the status it reports,
 * the menu data, owner and operator, preset, side config, pollution, alarms and the render sync
 * to clients.
 *
 * <p>The block's ticker runs {@link #serverTick} and {@link #clientTick}; a subclass does its
 * work in {@link #tickMachine}. A server tick in which the machine reports no status leaves it
 * {@link MachineStatus#RUNNING} while active, else {@link MachineStatus#IDLE}.
 */
public abstract class NeroTechMachineBlockEntity extends AbstractMachineBlockEntity implements Container, MenuProvider {

    /** Upgrade slots, after the machine's own slots. */
    public static final int UPGRADE_SLOTS = 4;
    /** Menu data ints of the base: progress, max progress, energy and capacity as 15-bit halves, heat. */
    public static final int BASE_DATA_COUNT = 7;
    /** Energy a machine holds unless its constructor says otherwise. */
    public static final int DEFAULT_ENERGY_CAPACITY = 100_000;
    /** Pollution a working machine emits per minute before presets and scrubbers. */
    public static final int BASE_EMISSION_PER_MINUTE = 12;
    /** Pollution within {@link MachineAlarms#POLLUTION_WINDOW_TICKS} above which POLLUTING is raised. */
    public static final int POLLUTION_ALARM_THRESHOLD = 1;
    /** Share of the heat capacity at which a machine without heat sinks throttles, in permille. */
    public static final int THROTTLE_PERMILLE = 800;
    /** Headroom each heat sink adds, in permille; four reach {@link ModuleMath#MAX_HEADROOM_PERMILLE}. */
    public static final int HEAT_SINK_PERMILLE = 125;
    /** Pollution each scrubber removes, in permille, and the share that always gets through. */
    public static final int SCRUBBER_PERMILLE = 200;
    public static final int SCRUBBER_FLOOR_PERMILLE = 200;

    protected final NonNullList<ItemStack> items;
    protected final int machineSlots;
    private final EnergyBuffer energy;

    protected int heat;
    protected int progress;
    protected int maxProgress;
    protected boolean active;
    @Nullable protected UUID ownerId;
    @Nullable private UUID lastOperator;

    private MachinePreset preset = MachinePreset.STANDARD;
    private MachineStatus status = MachineStatus.IDLE;
    @Nullable private String detailKey;
    private boolean reported;
    private int completions;
    private int renderPulse;
    private boolean galleryExhibit;
    private int alarmMask;
    private int failureStage;
    private int pollutionCarry;
    private long[] recentEmissions = new long[0];
    @Nullable private SideConfigComponent sideConfig;

    /** Client copies of what the server syncs. */
    private final ProgressEasing easing = new ProgressEasing();
    private int syncedHash;

    /** The base ints, then the subclass's {@link #extraData} ints. */
    protected final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                // Energy and capacity each go out as two ints, high half then low half, so the
                // client can rebuild values larger than one synced int can carry.
                case 2 -> ProcessingMachineBlockEntity.hi(energy.getAmount());
                case 3 -> ProcessingMachineBlockEntity.lo(energy.getAmount());
                case 4 -> ProcessingMachineBlockEntity.hi(energy.getCapacity());
                case 5 -> ProcessingMachineBlockEntity.lo(energy.getCapacity());
                case 6 -> heat;
                // Index 7 onward is the subclass's own data: index 7 asks extraData(0).
                default -> extraData(index - BASE_DATA_COUNT);
            };
        }

        @Override
        public void set(int index, int value) {
            // The server's values are authoritative; the client's menu keeps its own copy.
        }

        @Override
        public int getCount() {
            return BASE_DATA_COUNT + extraDataCount();
        }
    };

    protected NeroTechMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int machineSlots) {
        this(type, pos, state, machineSlots, DEFAULT_ENERGY_CAPACITY, NeroTechConfig.machineMaxTransfer());
    }

    protected NeroTechMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int machineSlots,
                                         int energyCapacity, int energyTransfer) {
        super(type, pos, state);
        this.machineSlots = machineSlots;
        // Slots 0 to machineSlots - 1 are the machine's own; the next UPGRADE_SLOTS hold modules.
        this.items = NonNullList.withSize(machineSlots + UPGRADE_SLOTS, ItemStack.EMPTY);
        // The same transfer limit applies to both insert and extract.
        this.energy = new EnergyBuffer(energyCapacity, energyTransfer, energyTransfer);
    }

    /* ---------------------------------------------------------------- */
    /* Ticking                                                           */
    /* ---------------------------------------------------------------- */

    /** The machine's own work for one server tick. */
    protected abstract void tickMachine(Level level, BlockPos pos, BlockState state);

    public static void serverTick(Level level, BlockPos pos, BlockState state, NeroTechMachineBlockEntity machine) {
        // While a /nerotech budget sample runs, each machine's tick is timed.
        long started = TickBudget.sampling() ? System.nanoTime() : 0L;
        // This is cleared before the subclass ticks, so a status reported in an earlier tick never
        // carries over.
        machine.reported = false;
        // This is captured before both tickMachine and the thermal drift, so heatRising reflects
        // the whole tick's net change.
        int heatBefore = machine.heat;
        machine.tickMachine(level, pos, state);
        if (!machine.reported) {
            // Nothing reported: the machine is running if it worked this tick, else idle.
            machine.status = machine.active ? MachineStatus.RUNNING : MachineStatus.IDLE;
            machine.detailKey = null;
        }
        // Thermal drift runs after the machine's work and before the alarms, so the failure stage
        // is judged on this tick's final heat.
        machine.thermalTick(level, pos);
        machine.exchangeMedia(level, pos);
        machine.updateAlarms(level, machine.heat > heatBefore);
        int hash = machine.renderHash();
        // A block update goes to clients only when the render hash changes or a subclass asks for
        // it, not every tick.
        if (hash != machine.syncedHash || machine.renderSyncDirty()) {
            machine.syncedHash = hash;
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
        // started stays 0 when no budget sample is running, so nothing is recorded.
        if (started != 0L) {
            TickBudget.record(machine.getType(), System.nanoTime() - started);
        }
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, NeroTechMachineBlockEntity machine) {
        MachineClientHook.Handler handler = MachineClientHook.handler();
        if (handler != null && handler.handles(machine.getType())) {
            handler.tick(machine);
        }
    }

    /** Heat drifts toward ambient by the configured share of the gap each tick. */
    protected void thermalTick(Level level, BlockPos pos) {
        int step = ThermalMath.ambientStep(heat, ambient(level, pos), NeroTechConfig.thermalEnvLossPermille());
        int next = ThermalMath.clampHeat(heat + step, heatCapacity());
        if (next != heat) {
            heat = next;
            setChanged();
        }
    }

    /** The ambient heat at {@code pos}. */
    protected int ambient(Level level, BlockPos pos) {
        return ThermalEnvironment.ambientAt(level, pos);
    }

    /** The ambient heat where this machine stands; 0 before it is placed in a level. */
    protected int ambient() {
        return level == null ? 0 : ambient(level, worldPosition);
    }

    /** Fluid and gas face I/O; processors override. */
    protected void exchangeMedia(Level level, BlockPos pos) {
    }

    /** Which of the ten exchange ticks is this block's, spread by position. */
    protected int exchangePhase() {
        // floorMod keeps the phase non-negative at negative coordinates. With an interval of 10,
        // (1, 2, 3) gives 3 + 14 + 15 = 32, which is phase 2.
        return Math.floorMod(worldPosition.getX() * 3 + worldPosition.getY() * 7 + worldPosition.getZ() * 5, MediumTransfer.INTERVAL_TICKS);
    }

    /** Whether progress is sent to clients for smooth rendering. */
    protected boolean syncsProgress() {
        return false;
    }

    /** An extra reason to sync to clients this tick, beyond the base state changing. */
    protected boolean renderSyncDirty() {
        return false;
    }

    /** Thermal neighbours are looked up again on the next tick; called on neighbour changes. */
    public void invalidateThermalLinks() {
    }

    /** Whether a tick budget may skip this machine on a busy server. */
    public boolean shedable() {
        return true;
    }

    /* ---------------------------------------------------------------- */
    /* Status and readout                                                */
    /* ---------------------------------------------------------------- */

    public void reportStatus(MachineStatus status) {
        reportStatus(status, null);
    }

    public void reportStatus(MachineStatus status, @Nullable String detailKey) {
        this.status = status;
        this.detailKey = detailKey;
        this.reported = true;
    }

    /** The status and reason last reported. */
    public Stats stats() {
        return new Stats(status, detailKey);
    }

    /** The translation key of the last reported reason, or null. */
    @Nullable
    public String readoutDetail() {
        return detailKey;
    }

    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            setChanged();
        }
    }

    public boolean renderActive() {
        return active;
    }

    /** Heat in sixths of capacity, 0 to 5. */
    public int heatBucket() {
        // The long product cannot overflow, and a zero capacity divides by 1. With capacity 1000,
        // heat 500 gives 500 * 6 / 1000 = 3. A full 1000 would give 6, which is clamped to 5.
        return Math.max(0, Math.min(5, (int) ((long) heat * 6 / Math.max(1, heatCapacity()))));
    }

    public Readout readout() {
        return Readout.of(status, heatBucket());
    }

    /** The status lamp is dark without energy, and while the machine works unpowered. */
    public boolean lampDark() {
        // A working machine with an empty buffer shows dark even if its status is lit.
        return Readout.dark(status) || (active && energy.getAmount() <= 0);
    }

    /** One finished operation: counted, and a pulse for the clients' effects. */
    public void markCompleted() {
        // The pulse change alters the render hash, which sends an update so clients can play the
        // completion effect.
        completions++;
        pulseClient();
    }

    public int completions() {
        return completions;
    }

    public void pulseClient() {
        renderPulse++;
    }

    public int renderPulse() {
        return renderPulse;
    }

    /** The progress bar's fill for rendering, eased between syncs. */
    public float progressFraction(float partialTick) {
        if (!syncsProgress()) {
            return 0.0F;
        }
        // Only a client copy eases between syncs; anywhere else the progress itself is exact.
        if (level == null || !level.isClientSide()) {
            // A maxProgress of zero or less reads as empty rather than dividing by zero.
            return maxProgress <= 0 ? 0.0F : Math.min(1.0F, (float) progress / maxProgress);
        }
        return easing.fraction(level.getGameTime(), partialTick);
    }

    /* ---------------------------------------------------------------- */
    /* Energy and heat                                                   */
    /* ---------------------------------------------------------------- */

    public EnergyBuffer energyBuffer() {
        return energy;
    }

    /** The energy store pipes and cables see. */
    public NeroEnergyStorage getEnergy() {
        return energy;
    }

    public int heat() {
        return heat;
    }

    public int heatCapacity() {
        return NeroTechConfig.heatCapacity();
    }

    public void addHeat(int amount) {
        int next = ThermalMath.clampHeat(heat + amount, heatCapacity());
        if (next != heat) {
            heat = next;
            setChanged();
        }
    }

    /** Takes up to {@code amount} heat, never below {@code floor}; returns what was taken. */
    public int extractHeat(int amount, int floor) {
        // A negative floor counts as 0, and heat already at or below the floor yields 0. For
        // example, heat 50, amount 100 and floor 20 take 30.
        int taken = Math.max(0, Math.min(amount, heat - Math.max(0, floor)));
        if (taken > 0) {
            heat -= taken;
            setChanged();
        }
        return taken;
    }

    /** The heat at which the machine throttles, raised by seated heat sinks. */
    public int heatThrottleThreshold() {
        int capacity = heatCapacity();
        // The base threshold is 80% of capacity, so capacity 1000 gives 800 before heat sinks
        // raise it.
        return ModuleMath.throttleThreshold(capacity * THROTTLE_PERMILLE / 1000, capacity,
                countModules(NeroTechModule.HEAT_SINK), HEAT_SINK_PERMILLE);
    }

    public boolean overheated() {
        return heat >= heatThrottleThreshold();
    }

    /* ---------------------------------------------------------------- */
    /* Upgrades and presets                                              */
    /* ---------------------------------------------------------------- */

    /** Speed and energy modifiers of the core modules in the upgrade slots. */
    public UpgradeModifiers modifiers() {
        return UpgradeContainer.modifiers(items.subList(machineSlots, machineSlots + UPGRADE_SLOTS), UpgradeModuleItem.CLASSIFIER);
    }

    private int countModules(NeroTechModule module) {
        int count = 0;
        for (int i = machineSlots; i < machineSlots + UPGRADE_SLOTS; i++) {
            if (UpgradeModuleItem.extraTypeOf(items.get(i)) == module) {
                // Stack sizes are summed, so two sinks in one slot count as two.
                count += items.get(i).getCount();
            }
        }
        return count;
    }

    public MachinePreset preset() {
        return preset;
    }

    public void setPreset(MachinePreset preset) {
        this.preset = preset;
        setChanged();
    }

    public double presetSpeedFactor() {
        return preset.speedFactor();
    }

    public double presetEnergyFactor() {
        return preset.energyFactor();
    }

    /* ---------------------------------------------------------------- */
    /* Pollution and alarms                                              */
    /* ---------------------------------------------------------------- */

    /** Pollution emitted per minute while working, after the preset and scrubbers. */
    public int emissionPerMinute() {
        int permille = ModuleMath.pollutionPermille(countModules(NeroTechModule.SCRUBBER), SCRUBBER_PERMILLE,
                SCRUBBER_FLOOR_PERMILLE);
        // The scrubber permille is applied after the preset factor, and the result is rounded to
        // the nearest unit. For example, a factor of 1.5 at 600 permille gives round(12 * 1.5 *
        // 0.6) = round(10.8) = 11.
        return (int) Math.round(BASE_EMISSION_PER_MINUTE * presetEnergyFactor() * permille / 1000.0);
    }

    /** Pollution this machine reports to observers; machines that emit override it. */
    public int pollutionPerMinute() {
        return 0;
    }

    /** One working tick's share of the per-minute emission; whole units go to the region. */
    public void emitPollution(Level level, BlockPos pos) {
        // A minute is 1200 ticks, so each working tick adds the per-minute rate and every 1200
        // accrued makes one unit. At 12 per minute, one unit leaves every 100 ticks.
        pollutionCarry += emissionPerMinute();
        int units = pollutionCarry / 1200;
        // The remainder is kept, so rates that don't divide 1200 still add up over time.
        pollutionCarry %= 1200;
        if (units > 0 && level instanceof ServerLevel serverLevel) {
            PollutionManager.record(serverLevel, pos, units, ownerId);
            // One timestamp is stored per unit, so the array length counts units still inside the
            // alarm window.
            recentEmissions = append(recentEmissions, level.getGameTime(), units);
        }
    }

    private static long[] append(long[] emissions, long time, int units) {
        // With units of 0 this would only copy, but it is reached only when units > 0.
        long[] grown = Arrays.copyOf(emissions, emissions.length + units);
        Arrays.fill(grown, emissions.length, grown.length, time);
        return grown;
    }

    public int alarmMask() {
        return alarmMask;
    }

    private void updateAlarms(Level level, boolean heatRising) {
        long since = level.getGameTime() - MachineAlarms.POLLUTION_WINDOW_TICKS;
        // Emissions older than the window are dropped each tick, so POLLUTING clears once the
        // window passes without new units.
        recentEmissions = Arrays.stream(recentEmissions).filter(t -> t > since).toArray();
        // Failure stages 1 to 3 climb from the throttle threshold to the heat capacity.
        int threshold = heatThrottleThreshold();
        int span = Math.max(1, heatCapacity() - threshold);
        // With threshold 800 and capacity 1000, the span is 200. Heat 800 gives stage 1, heat 867
        // gives 1 + 201 / 200 = 2, and heat 934 gives 3. At capacity the formula reaches 4, which
        // is held at 3.
        int stage = heat < threshold ? 0 : Math.min(3, 1 + (heat - threshold) * 3 / span);
        failureStage = MachineAlarms.nextFailureStage(failureStage, stage, heatRising);
        int mask = MachineAlarms.mask(readout(), status, recentEmissions.length, POLLUTION_ALARM_THRESHOLD, failureStage);
        if (mask != alarmMask) {
            int oldMask = alarmMask;
            alarmMask = mask;
            setChanged();
            // Listeners get both masks, so they can tell which alarms were raised and which were
            // cleared. A level that is not a ServerLevel is passed as null.
            MachineAlarmLink.onAlarmMaskChanged(level instanceof ServerLevel serverLevel ? serverLevel : null, this, oldMask, mask);
        }
    }

    /* ---------------------------------------------------------------- */
    /* Owner, operator and gallery                                       */
    /* ---------------------------------------------------------------- */

    public void setOwner(@Nullable UUID owner) {
        this.ownerId = owner;
        setChanged();
    }

    @Nullable
    public UUID ownerId() {
        return ownerId;
    }

    /** Records the player who last worked the machine. */
    public void setLastOperator(@Nullable UUID operator) {
        this.lastOperator = operator;
    }

    /** The operator a milestone may credit; a gallery exhibit credits nobody. */
    public Optional<UUID> lastOperator() {
        return Optional.ofNullable(OperatorCredit.creditable(galleryExhibit, lastOperator));
    }

    public void markGalleryExhibit() {
        galleryExhibit = true;
        setChanged();
    }

    public boolean isGalleryExhibit() {
        return galleryExhibit;
    }

    /* ---------------------------------------------------------------- */
    /* Side config and storages                                          */
    /* ---------------------------------------------------------------- */

    protected void setupSideConfig(SideConfig config) {
        this.sideConfig = new SideConfigComponent(config, this::facing);
    }

    @Nullable
    public SideConfigComponent sideConfig() {
        return sideConfig;
    }

    /** The block's front; north for blocks without a facing. */
    public Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(NeroTechMachineBlock.FACING) ? state.getValue(NeroTechMachineBlock.FACING) : Direction.NORTH;
    }

    /** A view of {@code storage} whose fill and drain follow the channel's mode on {@code side}. */
    protected GatedFluidView gatedView(NeroFluidStorage storage, Channel channel, @Nullable Direction side) {
        // Without a side, without a side config, or for a channel the config doesn't cover, the
        // view lets both fill and drain through.
        if (side == null || sideConfig == null || !sideConfig.config().has(channel)) {
            return new GatedFluidView(storage, () -> true, () -> true);
        }
        // The side is absolute; the config maps it against the block's current facing.
        SideMode mode = sideConfig.config().modeAbsolute(channel, facing(), side);
        return new GatedFluidView(storage, mode::canInsert, mode::canExtract);
    }

    @Nullable
    public NeroFluidStorage fluidStorage(@Nullable Direction side) {
        return null;
    }

    @Nullable
    public NeroGasStorage gasStorage(@Nullable Direction side) {
        return null;
    }

    public List<GatedFluidView> standardFluidViews(@Nullable Direction side) {
        return List.of();
    }

    /** Whether automation may insert {@code stack} into machine slot {@code slot}. */
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        return true;
    }

    /** Whether automation may take from machine slot {@code slot}. */
    public boolean canTakeMachineItem(int slot) {
        return true;
    }

    /* ---------------------------------------------------------------- */
    /* Container                                                         */
    /* ---------------------------------------------------------------- */

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack taken = getItem(slot).split(amount);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /** Machine slots follow the machine's rules; upgrade slots take only modules. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Any slot at or past machineSlots is an upgrade slot.
        return slot < machineSlots ? canPlaceMachineItem(slot, stack) : UpgradeModuleItem.isModule(stack);
    }

    @Override
    public boolean stillValid(Player player) {
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.EMPTY);
        }
    }

    /** The block's own name, as the menu title. */
    @Override
    public Component getDisplayName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock());
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    /* ---------------------------------------------------------------- */
    /* Menu data                                                         */
    /* ---------------------------------------------------------------- */

    protected int extraDataCount() {
        return 0;
    }

    protected int extraData(int index) {
        return 0;
    }

    /* ---------------------------------------------------------------- */
    /* Persistence and sync                                              */
    /* ---------------------------------------------------------------- */

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ValueOutput slots = output.child("Items");
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                // Stacks are keyed by slot index and empty slots are skipped. On load, a missing
                // index reads back as empty.
                slots.store(Integer.toString(i), ItemStack.CODEC, stack);
            }
        }
        output.putLong("Energy", energy.getAmount());
        output.putInt("Heat", heat);
        output.putInt("Progress", progress);
        output.putInt("MaxProgress", maxProgress);
        output.putBoolean("Active", active);
        // The preset is saved by name, so reordering MachinePreset keeps saves intact.
        output.putString("Preset", preset.name());
        // Status is saved by ordinal, so reordering MachineStatus changes what older saves load
        // as.
        output.putInt("Status", status.ordinal());
        if (detailKey != null) {
            output.putString("Detail", detailKey);
        }
        output.putInt("Completions", completions);
        output.putInt("Pulse", renderPulse);
        output.putInt("Alarms", alarmMask());
        if (ownerId != null) {
            output.putLong("OwnerMost", ownerId.getMostSignificantBits());
            output.putLong("OwnerLeast", ownerId.getLeastSignificantBits());
        }
        if (galleryExhibit) {
            output.putBoolean("GalleryExhibit", true);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ValueInput slots = input.childOrEmpty("Items");
        for (int i = 0; i < items.size(); i++) {
            // Every slot is overwritten, so a slot absent from the tag is emptied rather than
            // kept.
            items.set(i, slots.read(Integer.toString(i), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        energy.setRaw(input.getLongOr("Energy", 0L));
        heat = input.getIntOr("Heat", 0);
        progress = input.getIntOr("Progress", 0);
        maxProgress = input.getIntOr("MaxProgress", 0);
        active = input.getBooleanOr("Active", false);
        String presetName = input.getStringOr("Preset", MachinePreset.STANDARD.name());
        preset = Arrays.stream(MachinePreset.values()).filter(p -> p.name().equals(presetName))
                .findFirst().orElse(MachinePreset.STANDARD);
        status = MachineStatus.byOrdinal(input.getIntOr("Status", MachineStatus.IDLE.ordinal()));
        String detail = input.getStringOr("Detail", "");
        // A missing Detail reads as "", which maps back to no reason.
        detailKey = detail.isEmpty() ? null : detail;
        completions = input.getIntOr("Completions", 0);
        renderPulse = input.getIntOr("Pulse", 0);
        alarmMask = input.getIntOr("Alarms", 0);
        long most = input.getLongOr("OwnerMost", 0L);
        long least = input.getLongOr("OwnerLeast", 0L);
        // The owner bits default to 0 when absent, and both zero load as no owner.
        ownerId = most == 0L && least == 0L ? null : new UUID(most, least);
        galleryExhibit = input.getBooleanOr("GalleryExhibit", false);
        if (level != null && level.isClientSide()) {
            // Only the client copy resyncs easing from each loaded state.
            easing.sync(progress, maxProgress, 1, active);
        }
    }

    /** The saved state plus the subclass's render extras, for clients. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client gets the full saved state, not only a delta.
        saveAdditional(TagValueOutput.into(tag));
        writeRenderExtras(tag);
        return tag;
    }

    /** A client applying the server's update tag. */
    @Override
    public void handleUpdateTag(ValueInput input) {
        // The same load path as a save is used, then the subclass's render extras are applied.
        loadAdditional(input);
        readRenderExtras(input);
    }

    protected void writeRenderExtras(CompoundTag tag) {
    }

    protected void readRenderExtras(ValueInput input) {
    }

    private int renderHash() {
        // The hash covers only what clients render. Progress enters only for machines that sync
        // it.
        int hash = status.hashCode() * 31 + (active ? 1 : 0);
        hash = hash * 31 + heatBucket();
        hash = hash * 31 + alarmMask();
        hash = hash * 31 + renderPulse;
        hash = hash * 31 + (syncsProgress() ? progress : 0);
        for (ItemStack stack : items) {
            // Item identity and count are folded in, so inserting, removing or swapping stacks
            // triggers a sync.
            hash = hash * 31 + stack.getCount() + System.identityHashCode(stack.getItem());
        }
        return hash;
    }

    /** The status a machine last reported, with its reason's key. */
    public record Stats(MachineStatus status, @Nullable String detailKey) {
    }
}
