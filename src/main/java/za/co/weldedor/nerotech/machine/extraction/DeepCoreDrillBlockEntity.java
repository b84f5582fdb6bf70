/*
 * Runs the drill's server tick in a fixed order. It revalidates the multiblock through its
 * controller, re-reads the dimension policy on a timer and caches a deposit survey for the block's
 * chunk, then either stalls with a detail code or spends energy, adds heat and pollution and
 * advances progress. A completed operation calls operate, which extracts from the chunk's deposit,
 * spreads the result across the output slots and writes wear onto the head stack. Survey and retry
 * state is never saved, so each load starts with a fresh survey. Detail codes, operations left on
 * the head, heat and energy rate reach the menu through extraData, while drilling state and head
 * tier travel in the update tag for rendering.
 */
package za.co.weldedor.nerotech.machine.extraction;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerolandcore.sideconfig.SlotGroup;
import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.deposit.DepositService;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlock;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.machine.multiblock.DrillShape;
import za.co.weldedor.nerotech.machine.multiblock.MultiblockController;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.pollution.PollutionManager;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.registry.ModItems;

/**
 * Deep Core Drill — a multiblock machine whose structure is checked by {@link DrillShape}.
 * When formed and fitted with a drill head, it surveys the deposit in its chunk, extracts from
 * it each completed operation into four output slots, and wears down the fitted head.
 *
 * <p>A dry or missing deposit is retried only after a back-off window; {@link #nothingToCut()}
 * reports that state to the client.
 */
public class DeepCoreDrillBlockEntity extends NeroTechMachineBlockEntity {

    public static final ProcessingSpec SPEC = new ProcessingSpec(0, true, 4, 0L, 0L, 0L, 0L);
    public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
            .catalystHint(() -> new ItemStack(ModItems.IRON_DRILL_HEAD.get()), "nerotech.gui.slot.drill_head")
            .build();
    /**
     * The head occupies the spec's catalyst slot; placement rules and the side config both key off
     * this index.
     */
    public static final int HEAD_SLOT = SPEC.catalystSlot();

    /** Compact detail codes added to {@link ProcessingMachineBlockEntity}'s own set. */
    public static final int DETAIL_UNFORMED = 100;
    public static final int DETAIL_DIMENSION_DISABLED = 101;
    public static final int DETAIL_NO_HEAD = 102;
    public static final int DETAIL_DEPLETED = 103;
    public static final int DETAIL_NO_DEPOSIT = 104;

    /**
     * Indexed by code minus DETAIL_UNFORMED, so the order must match the codes 100 to 104:
     * DETAIL_DEPLETED (103) maps to index 3, the depleted key.
     */
    public static final String[] DRILL_DETAIL_KEYS = {
            "nerotech.machine.detail.drill.unformed",
            "nerotech.machine.detail.drill.dimension_disabled",
            "nerotech.machine.detail.drill.no_head",
            "nerotech.machine.detail.drill.depleted",
            "nerotech.machine.detail.drill.no_deposit"
    };

    /** The dimension policy is re-read only this often instead of every tick. */
    private static final int DIMENSION_CHECK_TICKS = 100;

    /**
     * Owns the timing of structure rechecks for the drill shape and is released in setRemoved.
     */
    private final MultiblockController controller = new MultiblockController(DrillShape.INSTANCE);
    private boolean formed;

    /** Wear is normally on the head stack ({@link DrillHeadItem}); this is the older
     *  block-local ledger, kept only to migrate old saves onto the fitted head. */
    private int legacyHeadUsed;
    /** Tier the legacy ledger was worn in, so a migrated head converts to the same budget. */
    @Nullable private DrillHeadTier legacyWearTier;

    /** Cached answers; the dimension policy and the deposit map are not re-read per tick. */
    private boolean dimensionDisabled;
    /**
     * Starts at Long.MIN_VALUE so the very first server tick reads the policy.
     */
    private long dimensionCheckAt = Long.MIN_VALUE;
    /**
     * Null means no usable survey; it triggers refreshSurvey and is cleared on load or when an
     * extraction comes back empty.
     */
    @Nullable private Item surveyedOutput;
    private int surveyedRichness;

    /** Earliest tick at which resurveying is worthwhile, set after a dry survey. */
    private long retryAt = Long.MIN_VALUE;
    /**
     * Which reason, depleted or no deposit, the DEPLETED stall shows while retryAt still lies
     * ahead.
     */
    private int retryDetail = ProcessingMachineBlockEntity.DETAIL_NONE;

    /**
     * Last code passed to setRunning, sent to the menu as X_DETAIL.
     */
    private int detail = ProcessingMachineBlockEntity.DETAIL_NONE;
    /**
     * Energy charged per running tick, zeroed by stall and shown to the menu.
     */
    private int energyRate;
    private boolean drilling;
    /** Synced to the client so it can render the fitted head. */
    private int headTierOrdinal = -1;

    /**
     * Snapshot of the values last reported by renderSyncDirty.
     */
    private boolean syncedDrilling;
    private int syncedHeadTier = -1;

    public DeepCoreDrillBlockEntity(BlockPos pos, BlockState state) {
        super(ExtractionContent.DEEP_CORE_DRILL_BE.get(), pos, state, SPEC.slotCount());
        // Automation sees the head slot as input and slots 1 to 4 as output; item faces start from
        // the storage preset and other channels from the processor preset.
        setupSideConfig(SideConfig.builder()
                .channel(Channel.ITEM, SlotGroup.of("input", HEAD_SLOT), SlotGroup.of("output", 1, 2, 3, 4))
                .channel(Channel.ENERGY)
                .defaultPreset(SidePreset.PROCESSOR)
                .preset(Channel.ITEM, SidePreset.STORAGE)
                .build());
    }

    // --- Client-facing state ------------------------------------------------------------

    /** True while the drill is actually running an operation. */
    public boolean drilling() {
        return drilling;
    }

    /** True while the deposit is depleted or missing and the rig waits to resurvey. */
    public boolean nothingToCut() {
        // Matches translation key strings from readoutDetail() rather than numeric codes, and
        // counts both a depleted and a missing deposit.
        String detail = readoutDetail();
        return DRILL_DETAIL_KEYS[DETAIL_DEPLETED - DETAIL_UNFORMED].equals(detail)
                || DRILL_DETAIL_KEYS[DETAIL_NO_DEPOSIT - DETAIL_UNFORMED].equals(detail);
    }

    /** True when the deposit is depleted, as opposed to missing. */
    public boolean depleted() {
        return DRILL_DETAIL_KEYS[DETAIL_DEPLETED - DETAIL_UNFORMED].equals(readoutDetail());
    }

    @Nullable
    public DrillHeadTier headTier() {
        // An ordinal of -1 or out of range gives null.
        return DrillHeadTier.byOrdinal(headTierOrdinal);
    }

    public boolean formed() {
        return formed;
    }

    /** Operations left on the fitted head, or 0 with none fitted. */
    public int headOperationsLeft() {
        // Wear is read from the stack itself, so an empty or unrecognised item returns 0 without
        // consulting DrillRules.
        ItemStack head = items.get(HEAD_SLOT);
        DrillHeadTier tier = tierOf(head);
        return tier == null ? 0 : DrillRules.operationsLeft(DrillHeadItem.wear(head), tier);
    }

    @Override
    protected boolean syncsProgress() {
        return true;
    }

    @Override
    public int pollutionPerMinute() {
        return emissionPerMinute();
    }

    // --- Tier lookup ---------------------------------------------------------------------

    /** The tier for {@code stack}, or null if it is not a drill head. */
    @Nullable
    public static DrillHeadTier tierOf(ItemStack stack) {
        // Empty stacks return early; otherwise only an exact match against the three registered
        // head items gives a tier.
        if (stack.isEmpty()) {
            return null;
        }
        Item item = stack.getItem();
        if (item == ModItems.IRON_DRILL_HEAD.get()) return DrillHeadTier.IRON;
        if (item == ModItems.CINDERSTEEL_DRILL_HEAD.get()) return DrillHeadTier.CINDERSTEEL;
        if (item == ModItems.GLACITE_DRILL_HEAD.get()) return DrillHeadTier.GLACITE;
        return null;
    }

    // --- The cycle -----------------------------------------------------------------------

    @Override
    protected void tickMachine(Level level, BlockPos pos, BlockState state) {
        // All drill logic runs server-side; the client sees only synced state.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        long now = level.getGameTime();

        // Falls back to north when the block state has no facing property, so validation still has
        // an orientation.
        Direction facing = state.hasProperty(NeroTechMachineBlock.FACING)
                ? state.getValue(NeroTechMachineBlock.FACING)
                : Direction.NORTH;
        // The controller decides when a recheck is due given the current formed flag; setChanged
        // runs only when the result flips, not on every validation.
        if (controller.due(level, pos, facing, formed)) {
            boolean nowFormed = controller.validate(level, pos, facing).isPresent();
            if (nowFormed != formed) {
                formed = nowFormed;
                setChanged();
            }
        }
        // Re-read at most every DIMENSION_CHECK_TICKS: a check at tick 1000 caches the answer
        // until tick 1100.
        if (now >= dimensionCheckAt) {
            dimensionDisabled = DepositService.disabled(PollutionManager.dimensionId(serverLevel),
                    NeroTechConfig.depositDisabledDimensions());
            dimensionCheckAt = now + DIMENSION_CHECK_TICKS;
        }

        ItemStack head = items.get(HEAD_SLOT);
        DrillHeadTier tier = tierOf(head);
        // Runs every tick so legacy wear migrates as soon as a head is fitted and the synced tier
        // follows head swaps.
        trackHead(tier, head);

        // --- Survey the deposit, resurvey only when worth it. ---
        boolean waiting = now < retryAt;
        // A survey is attempted only when nothing is cached, the back-off has passed and no other
        // stall applies; waiting is recomputed because a dry survey sets a new retryAt.
        if (!waiting && surveyedOutput == null && formed && !dimensionDisabled && tier != null) {
            refreshSurvey(serverLevel, pos, now);
            waiting = now < retryAt;
        }

        // Predicted yield of the next operation from the tier's units, the cached richness and the
        // configured yield permille, then scaled by the head; 0 with no head or no survey.
        int expected = tier == null || surveyedOutput == null ? 0
                : DrillRules.headYield(DepositService.yieldFor(
                        tier.unitsPerOperation(), surveyedRichness, NeroTechConfig.depositYieldPermille()), tier);
        // Without a survey or with a zero yield there is nothing to place, so output space cannot
        // be the blocker.
        boolean room = surveyedOutput == null || expected <= 0
                || fits(new ItemStack(surveyedOutput, expected));

        // DrillRules turns the flags into one stall reason; every stall branch returns before
        // energy, heat or progress are touched.
        switch (DrillRules.stall(formed, dimensionDisabled, tier != null, waiting, room)) {
            case UNFORMED -> { stall(MachineStatus.UNFORMED, DETAIL_UNFORMED); return; }
            case DIMENSION_DISABLED -> { stall(MachineStatus.STARVED, DETAIL_DIMENSION_DISABLED); return; }
            case NO_HEAD -> { stall(MachineStatus.STARVED, DETAIL_NO_HEAD); return; }
            // Shows retryDetail, so the same stall reads as depleted or as no deposit depending on
            // what the last survey or extraction found.
            case DEPLETED -> { stall(MachineStatus.STARVED, retryDetail); return; }
            case OUTPUT_FULL -> { stall(MachineStatus.BLOCKED, ProcessingMachineBlockEntity.DETAIL_OUTPUT_FULL); return; }
            default -> { }
        }

        UpgradeModifiers mods = modifiers();
        // Operation length and per-tick energy both scale with upgrades and the side preset; the
        // cost is rounded, floored at zero and narrowed to int.
        int ticks = DrillRules.operationTicks(ExtractionSettings.drillOperationTicks(),
                mods.speedMultiplier(), presetSpeedFactor());
        int cost = (int) Math.max(0L, Math.round(ExtractionSettings.drillEnergyPerTick()
                * mods.energyMultiplier() * presetEnergyFactor()));
        // Set before the overheat and energy checks so the menu still shows the operation length
        // while paused.
        maxProgress = ticks;
        energyRate = cost;

        // Unlike stall, overheating and lack of energy leave progress untouched, so the operation
        // resumes where it stopped.
        if (overheated()) {
            setRunning(false, ProcessingMachineBlockEntity.DETAIL_OVERHEATED);
            reportStatus(MachineStatus.THROTTLED,
                    ProcessingMachineBlockEntity.DETAIL_KEYS[ProcessingMachineBlockEntity.DETAIL_OVERHEATED]);
            return;
        }
        if (!energyBuffer().has(cost)) {
            setRunning(false, ProcessingMachineBlockEntity.DETAIL_NO_ENERGY);
            reportStatus(MachineStatus.NO_ENERGY,
                    ProcessingMachineBlockEntity.DETAIL_KEYS[ProcessingMachineBlockEntity.DETAIL_NO_ENERGY]);
            return;
        }

        setRunning(true, ProcessingMachineBlockEntity.DETAIL_NONE);
        // Energy, heat and pollution are charged on every running tick, not only when an operation
        // completes.
        energyBuffer().consume(cost);
        addHeat(NeroTechConfig.heatPerOperation());
        emitPollution(level, pos);

        int before = progress;
        progress = DrillRules.advance(progress, ticks);
        // operate runs only when DrillRules reports that this step finished an operation, using
        // the head and tier read at the start of the tick.
        if (DrillRules.completed(before, progress)) {
            operate(serverLevel, pos, now, tier, head);
        }
        setChanged();
    }

    /** One completed operation: extract from the deposit and wear the head. */
    private void operate(ServerLevel level, BlockPos pos, long now, DrillHeadTier tier, ItemStack head) {
        // Chunk coordinates come from an arithmetic shift, which floors: x = -1 gives chunk -1 and
        // x = 31 gives chunk 1. The request is the tier's units, e.g. 4 for an iron head.
        DepositService.Extraction taken = DepositService.extract(level, pos.getX() >> 4, pos.getZ() >> 4,
                tier.unitsPerOperation(), isGalleryExhibit());
        if (taken == null) {
            // Race with depletion: forget the survey (so restoration is noticed) and back off.
            surveyedOutput = null;
            retryAt = now + ExtractionSettings.drillDepletedRetryTicks();
            retryDetail = DETAIL_DEPLETED;
            return;
        }
        // Refreshes the cached output so the next tick's room check uses what the deposit actually
        // gave.
        surveyedOutput = taken.output();
        int count = DrillRules.headYield(taken.yield(), tier);
        // A zero yield still wears the head below, but inserts nothing, counts no completion and
        // credits no milestone.
        if (count > 0) {
            insertOutput(new ItemStack(taken.output(), count));
            markCompleted();
            // The milestone goes to the last operator if one is recorded, otherwise null is
            // passed.
            MilestoneGates.credit(level, lastOperator().orElse(null), MilestoneGates.FIRST_DEPOSIT_TAPPED);
        }

        // Wear is charged on the head stack, so a fresh head is fresh however it was fitted.
        int used = DrillHeadItem.wear(head);
        // A worn-out head loses one item and the stack's wear resets, so any further head in the
        // slot starts unworn; otherwise wear steps up through DrillRules.wear.
        if (DrillRules.wornOut(used, tier)) {
            head.shrink(1);
            DrillHeadItem.setWear(head, 0);
        } else {
            DrillHeadItem.setWear(head, DrillRules.wear(used, tier));
        }
        pulseClient();
    }

    private void refreshSurvey(ServerLevel level, BlockPos pos, long now) {
        // Uses the same chunk shift as operate, so survey and extraction address the same deposit.
        DepositService.Survey survey = DepositService.survey(level, pos.getX() >> 4, pos.getZ() >> 4, isGalleryExhibit());
        // No deposit and an empty deposit back off for the same retry window but record different
        // detail codes; on success retryAt is left as it was.
        if (survey == null) {
            retryAt = now + ExtractionSettings.drillDepletedRetryTicks();
            retryDetail = DETAIL_NO_DEPOSIT;
            return;
        }
        if (survey.remaining() <= 0) {
            retryAt = now + ExtractionSettings.drillDepletedRetryTicks();
            retryDetail = DETAIL_DEPLETED;
            return;
        }
        surveyedOutput = survey.output();
        surveyedRichness = survey.richness();
    }

    /** Folds the block-local legacy ledger onto a fitted head that has no wear yet, then clears
     *  the ledger; also records the fitted tier for client sync. */
    private void trackHead(@Nullable DrillHeadTier tier, ItemStack head) {
        // Acts only when there is a ledger and a head to receive it; the ledger is cleared even
        // when the head already has wear, in which case its count is dropped.
        if (legacyHeadUsed > 0 && tier != null) {
            if (DrillHeadItem.wear(head) == 0) {
                // The legacy ledger is in its worn tier's operations, not the fitted head's.
                DrillHeadTier from = legacyWearTier == null ? tier : legacyWearTier;
                // Capped at one below the fitted tier's budget so a migrated head keeps at least
                // one operation: an iron head (64) tops out at 63.
                DrillHeadItem.setWear(head, Math.min(tier.operations() - 1,
                        DrillRules.carryWear(legacyHeadUsed, from, tier)));
            }
            legacyHeadUsed = 0;
            legacyWearTier = null;
            setChanged();
        }
        // Refreshed every tick; renderSyncDirty picks up any change.
        headTierOrdinal = tier == null ? -1 : tier.ordinal();
    }

    private void stall(MachineStatus status, int detailCode) {
        setRunning(false, detailCode);
        // Drill codes never collide with the shared ones, so one key lookup serves both.
        String key = detailKey(detailCode);
        reportStatus(status, key);
        energyRate = 0;
        // Marks dirty only when there was progress to clear, so a drill stalled for many ticks is
        // not saved every tick.
        if (progress != 0 || maxProgress != 0) {
            progress = 0;
            maxProgress = 0;
            setChanged();
        }
    }

    private void setRunning(boolean running, int detailCode) {
        // The stored code is what the menu reads through X_DETAIL.
        detail = detailCode;
        drilling = running;
        setActive(running);
    }

    @Nullable
    private static String detailKey(int code) {
        // Drill codes 100 to 104 map onto DRILL_DETAIL_KEYS (103 gives index 3), shared codes
        // index DETAIL_KEYS directly, and anything else yields null.
        if (code >= DETAIL_UNFORMED && code < DETAIL_UNFORMED + DRILL_DETAIL_KEYS.length) {
            return DRILL_DETAIL_KEYS[code - DETAIL_UNFORMED];
        }
        if (code >= 0 && code < ProcessingMachineBlockEntity.DETAIL_KEYS.length) {
            return ProcessingMachineBlockEntity.DETAIL_KEYS[code];
        }
        return null;
    }

    // --- Output routing ------------------------------------------------------------------

    private boolean fits(ItemStack stack) {
        // Counts capacity without touching slots: an empty slot absorbs a full stack size, a
        // matching slot its free space, other items nothing. For 10 items at max 64 and a matching
        // slot holding 60, left drops to 6, then an empty slot takes it below zero.
        int left = stack.getCount();
        for (int i = 0; i < SPEC.outputs() && left > 0; i++) {
            ItemStack slot = items.get(SPEC.outputSlot(i));
            if (slot.isEmpty()) {
                left -= stack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(slot, stack)) {
                left -= slot.getMaxStackSize() - slot.getCount();
            }
        }
        return left <= 0;
    }

    /** Spreads output over the four slots: merge into matching stacks first, fill empties second. */
    private void insertOutput(ItemStack stack) {
        // Pass 0 tops up matching stacks; pass 1 places the whole remainder into the first empty
        // slot. Both loops stop as soon as the stack is used up.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < SPEC.outputs() && !stack.isEmpty(); i++) {
                int slotIndex = SPEC.outputSlot(i);
                ItemStack slot = items.get(slotIndex);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (move > 0) {
                        slot.grow(move);
                        stack.shrink(move);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(slotIndex, stack.copy());
                    stack.setCount(0);
                }
            }
        }
    }

    @Override
    public boolean canPlaceMachineItem(int slot, ItemStack stack) {
        // Only the head slot accepts items, and only items that tierOf recognises.
        return slot == HEAD_SLOT && tierOf(stack) != null;
    }

    @Override
    public boolean canTakeMachineItem(int slot) {
        // Only output slots report as takeable, so the head slot never does.
        return SPEC.isOutput(slot);
    }

    // --- Menu plumbing -------------------------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.nerotech.deep_core_drill");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu gets the shared data container and the layout whose catalyst hint shows an iron
        // head in an empty head slot.
        return new ProcessingMenu(ExtractionContent.DEEP_CORE_DRILL_MENU, id, inventory, this, data, LAYOUT);
    }

    @Override
    protected int extraDataCount() {
        return ProcessingMachineBlockEntity.EXTRA_COUNT;
    }

    @Override
    protected int extraData(int index) {
        return switch (index) {
            // Values that could leave the range are clamped into 0..Short.MAX_VALUE; the detail
            // parameter carries the operations left on the head.
            case ProcessingMachineBlockEntity.X_STATUS -> stats().status().ordinal();
            case ProcessingMachineBlockEntity.X_DETAIL -> detail;
            case ProcessingMachineBlockEntity.X_DETAIL_PARAM ->
                    Math.min(Short.MAX_VALUE, Math.max(0, headOperationsLeft()));
            case ProcessingMachineBlockEntity.X_HEAT -> Math.min(Short.MAX_VALUE, Math.max(0, heat));
            case ProcessingMachineBlockEntity.X_ENERGY_RATE -> Math.min(Short.MAX_VALUE, energyRate);
            // For indices at or past X_TANKS, the first index of each TANK_STRIDE block returns -1
            // and the rest return 0.
            default -> (index - ProcessingMachineBlockEntity.X_TANKS >= 0
                    && (index - ProcessingMachineBlockEntity.X_TANKS)
                            % ProcessingMachineBlockEntity.TANK_STRIDE == 0) ? -1 : 0;
        };
    }

    @Override
    protected boolean renderSyncDirty() {
        // Reports each change once: the snapshot is updated on every call, so a second call with
        // nothing new returns false.
        boolean dirty = drilling != syncedDrilling || headTierOrdinal != syncedHeadTier;
        syncedDrilling = drilling;
        syncedHeadTier = headTierOrdinal;
        return dirty;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Adds the render state to the client update tag; loadAdditional reads the same keys back.
        tag.putBoolean("Drilling", drilling);
        tag.putInt("HeadTier", headTierOrdinal);
        return tag;
    }

    @Override
    public void setRemoved() {
        // Releases the controller before the entity is torn down; skipped when no level is
        // attached.
        if (level != null) {
            controller.release(level, worldPosition);
        }
        super.setRemoved();
    }

    // --- Persistence ---------------------------------------------------------------------

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("Formed", formed);
        // Legacy keys are written only while a ledger remains, so once trackHead folds it onto a
        // head they drop out of later saves.
        if (legacyHeadUsed > 0) {
            output.putInt("HeadUsed", legacyHeadUsed);
            output.putInt("WearTier", legacyWearTier == null ? -1 : legacyWearTier.ordinal());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        formed = input.getBooleanOr("Formed", false);
        // Negative ledger values clamp to 0, and an unknown WearTier ordinal becomes null, which
        // trackHead treats as the fitted tier.
        legacyHeadUsed = Math.max(0, input.getIntOr("HeadUsed", 0));
        legacyWearTier = DrillHeadTier.byOrdinal(input.getIntOr("WearTier", -1));
        // These keys come from getUpdateTag; when absent they fall back to not drilling and no
        // head.
        drilling = input.getBooleanOr("Drilling", false);
        headTierOrdinal = input.getIntOr("HeadTier", -1);
        // Re-survey after any load.
        surveyedOutput = null;
        // With no cached output and no back-off, the next server tick surveys the deposit again.
        retryAt = Long.MIN_VALUE;
    }
}
