/*
 * Keeps one process tank's share of a fluid or gas and lets vertically stacked tanks act as shared
 * columns. Column membership is resolved lazily: the stack is walked and split with
 * TankColumnMath, and on the server each column's shares are settled bottom-up and each member's
 * column part is written to its block state. One immutable member list is cached on every member
 * and is cleared by invalidation or removal. Fills, drains, capability views and medium exchange
 * all read and write through that list, then mark render fill dirty and update comparator output
 * on each member. A removed tank pours its share into the members below, then those above, and
 * carries any leftover on its dropped item, which applyImplicitComponents restores when the item
 * is placed.
 */
package za.co.weldedor.nerotech.machine.tank;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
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
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerotech.fluid.MachineFluidTank;
import za.co.weldedor.nerotech.fluid.NeroTechFluids;
import za.co.weldedor.nerotech.gas.NeroTechGases;
import za.co.weldedor.nerotech.machine.MediumExchange;
import za.co.weldedor.nerotech.machine.MediumTransfer;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.registry.ModBlockEntities;
import za.co.weldedor.nerotech.registry.ModDataComponents;

/**
 * The process tank. Vertically stacked tanks holding compatible media form
 * columns of at most {@value TankColumnMath#MAX_COLUMN} tanks, and every tank
 * in a column shares one {@link #column() column view} — medium plus the summed
 * amount against {@link #CAPACITY_MB} per member; all capability calls route
 * through it.
 *
 * <p>Only this tank's own share ({@link #ownAmount() ownAmount}) is stored.
 * Fills and drains go through {@link #fillColumn}/{@link #drainColumn}. Render
 * sync is throttled to {@value #FILL_SYNC_STEPS} steps of fill.</p>
 */
public class ProcessTankBlockEntity extends NeroTechMachineBlockEntity {

    /**
     * Capacity of one tank in mb; a column's capacity is this times its member count, so a
     * three-tank column holds 48,000.
     */
    public static final long CAPACITY_MB = 16_000L;
    /** Runaway guard for the vertical stack walks. */
    private static final int STACK_LIMIT = 256;

    /** This tank's share — the only stored state. */
    private TankMedium medium = TankMedium.EMPTY;
    /**
     * setShare and loadAdditional pair a non-positive amount with the EMPTY medium, and the amount
     * is never stored below zero.
     */
    private long amount;

    /** Cached column view; null = recompute. */
    @Nullable
    private List<ProcessTankBlockEntity> column;
    /** Set once the removal of this tank dropped its carrier item. */
    private boolean carrierDropped;

    /**
     * Declares fluid and gas side-config channels with the storage preset; gate() reads these
     * channels to build the per-side capability views.
     */
    public ProcessTankBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlockEntities.PROCESS_TANK.get(), pos, state, 0, 0, 0);
        setupSideConfig(SideConfig.builder().channel(Channel.FLUID).channel(Channel.GAS)
                .defaultPreset(SidePreset.STORAGE).build());
    }

    @Override
    public boolean shedable() {
        return false;
    }

    @Override
    protected void exchangeMedia(final Level level, final BlockPos pos) {
        // Runs only on the ticks that MediumTransfer.due accepts for this tank's exchange phase.
        if (!MediumTransfer.due(level.getGameTime(), exchangePhase())) {
            return;
        }
        // Uses the column's medium, not this tank's own share, so an empty tank inside a filled
        // column still pushes the column's contents.
        final TankMedium medium = columnMedium();
        if (medium.isEmpty()) {
            return;
        }
        // Column mates are never push targets: the column already shares its contents.
        final List<ProcessTankBlockEntity> members = column();
        // The predicate matches the identical member instances, because every member of a column
        // holds the same cached list.
        final Predicate<BlockEntity> skip =
                be -> be instanceof ProcessTankBlockEntity other && members.contains(other);
        if (medium.kind() == TankMedium.Kind.GAS) {
            // The view exposes column totals. The callback puts gas back into the column through
            // fillColumn, after canonicalising its id.
            MediumExchange.pushGas(level, pos, sideConfig(),
                    new ColumnGasView(this, () -> true, () -> true),
                    (gas, mb) -> fillColumn(TankMedium.gas(NeroTechGases.canonical(gas).toString()), mb, false),
                    MediumTransfer::tankPushes, skip);
        } else {
            // mediumOf(Fluid) turns a gas transport fluid back into a gas medium, so the callback
            // still fills the column with the right kind.
            MediumExchange.pushFluid(level, pos, sideConfig(),
                    new ColumnFluidView(this, () -> true, () -> true),
                    (fluid, mb) -> fillColumn(mediumOf(fluid), mb, false),
                    MediumTransfer::tankPushes, skip);
        }
    }

    @Override
    protected void tickMachine(final Level level, final BlockPos pos, final BlockState state) {
        // Column resolution is lazy; the tick resolves it again once invalidated.
        if (column == null) {
            // column() is called for its side effects: on the server resolveStack settles shares
            // and writes block-state parts, so it must run after invalidation even when nothing
            // queries this tank.
            column();
        }
    }

    /** Render fill fraction of the whole column. Server reads it live; clients
     *  read the mirrored value. */
    public float columnFill() {
        // Clients only hold the value mirrored through readRenderExtras.
        if (level != null && level.isClientSide()) {
            return clientColumnFill;
        }
        final long capacity = columnCapacity();
        // The column's amount over its capacity, capped at 1 because settle can leave overflow on
        // the top member; 20,000 mb in a three-tank column gives about 0.417.
        return capacity <= 0 ? 0.0F : Math.min(1.0F, (float) columnAmount() / capacity);
    }

    /**
     * Last share step sent to clients; it starts at -1 so the first check always reports dirty.
     */
    private int syncedShareStep = -1;
    private TankMedium syncedMedium = TankMedium.EMPTY;
    /**
     * Last column step sent; -1 forces the first comparison to differ.
     */
    private int syncedColumnStep = -1;
    /** Set when the column fill may have changed; checked once by
     *  {@link #renderSyncDirty}. */
    private boolean columnFillDirty = true;
    /** Client-side mirror of {@link #columnFill} the renders consume. */
    private float clientColumnFill;

    /**
     * Number of quantisation steps for fill sync; one tank's share moves one step every 250 mb
     * (16,000 / 64).
     */
    private static final int FILL_SYNC_STEPS = 64;

    @Override
    protected boolean renderSyncDirty() {
        // The multiplication happens before the division so the result stays in whole steps; 8,000
        // mb gives 8,000 * 64 / 16,000 = 32.
        final int shareStep = (int) (amount * FILL_SYNC_STEPS / CAPACITY_MB);
        boolean dirty = shareStep != syncedShareStep || !medium.equals(syncedMedium);
        // The column step is only recomputed when flagged, because columnFill walks the whole
        // column.
        if (columnFillDirty) {
            columnFillDirty = false;
            final int columnStep = (int) (columnFill() * FILL_SYNC_STEPS);
            if (columnStep != syncedColumnStep) {
                syncedColumnStep = columnStep;
                dirty = true;
            }
        }
        // Recorded only when a sync will be sent, so the next call compares against what clients
        // actually received.
        if (dirty) {
            syncedShareStep = shareStep;
            syncedMedium = medium;
        }
        return dirty;
    }

    @Override
    protected void writeRenderExtras(final CompoundTag tag) {
        // Sent as an integer in ten-thousandths; 0.417 becomes 4170, and readRenderExtras divides
        // it back.
        tag.putInt("ColFill", Math.round(columnFill() * 10_000.0F));
    }

    @Override
    protected void readRenderExtras(final ValueInput input) {
        // A missing tag reads as 0, which shows as an empty column.
        clientColumnFill = input.getIntOr("ColFill", 0) / 10_000.0F;
    }

    /** Server only: write this tank's column part into its block state. */
    private void applyColumnPart(final ProcessTankBlock.Column part) {
        final Level level = this.level;
        // Block states are only changed on the server and never for a tank already removed.
        if (level == null || level.isClientSide() || isRemoved()) {
            return;
        }
        final BlockState state = level.getBlockState(worldPosition);
        // Writes only when the block carries the property and its value differs, which avoids a
        // block update on every re-resolve.
        if (state.getBlock() instanceof ProcessTankBlock
                && state.hasProperty(ProcessTankBlock.COLUMN)
                && state.getValue(ProcessTankBlock.COLUMN) != part) {
            level.setBlock(worldPosition, state.setValue(ProcessTankBlock.COLUMN, part), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        // The column changed, so its fill may have too; resync the render packet.
        columnFillDirty = true;
    }

    // --- Column identity -----------------------------------------------------

    /** This tank's own contribution (0 when empty). */
    public long ownAmount() {
        return amount;
    }

    public TankMedium ownMedium() {
        return medium;
    }

    /** True once the removal of this tank dropped its carrier item. */
    public boolean carrierDropped() {
        return carrierDropped;
    }

    /** Set this tank's share only. */
    private void setShare(final TankMedium newMedium, final long newAmount) {
        // A non-positive amount forces the EMPTY medium, so an emptied tank keeps no medium of its
        // own.
        final TankMedium target = newAmount <= 0 ? TankMedium.EMPTY : newMedium;
        final long clamped = Math.max(0, newAmount);
        // Returns early when nothing changed, which skips setChanged and the save it triggers.
        if (target.equals(medium) && clamped == amount) {
            return;
        }
        medium = target;
        amount = clamped;
        setChanged();
    }

    /** The column containing this BE, bottom-to-top. */
    public List<ProcessTankBlockEntity> column() {
        // The cache stays valid until any member is removed; after that the whole stack is
        // resolved again.
        final List<ProcessTankBlockEntity> cached = column;
        if (cached != null && cached.stream().noneMatch(BlockEntity::isRemoved)) {
            return cached;
        }
        resolveStack();
        // Falls back to a one-tank column if resolution left no cache.
        return column == null ? List.of(this) : column;
    }

    /** Drop the cached column of this tank and of every tank stacked directly
     *  above and below it, so they all recompute. */
    public void invalidateStack() {
        // Clears only contiguous tanks, at most STACK_LIMIT in each direction; each walk stops at
        // the first position that holds no process tank.
        column = null;
        if (level == null) {
            return;
        }
        for (final Direction dir : new Direction[] {Direction.DOWN, Direction.UP}) {
            BlockPos cursor = worldPosition.relative(dir);
            for (int i = 0; i < STACK_LIMIT && level.getBlockEntity(cursor) instanceof ProcessTankBlockEntity tank; i++) {
                tank.column = null;
                cursor = cursor.relative(dir);
            }
        }
    }

    /** Walk to the stack's bottom and collect its tanks upward, then partition
     *  them by stored medium into columns of at most
     *  {@value TankColumnMath#MAX_COLUMN} tanks. On the server each column
     *  settles and its members get their column part. */
    private void resolveStack() {
        // Without a level no neighbours can be read, so the tank forms a column on its own.
        if (level == null) {
            column = List.of(this);
            return;
        }
        BlockPos probe = worldPosition;
        // Walks down to the lowest tank of the contiguous stack, bounded by STACK_LIMIT.
        for (int i = 0; i < STACK_LIMIT && level.getBlockEntity(probe.below()) instanceof ProcessTankBlockEntity; i++) {
            probe = probe.below();
        }
        final List<ProcessTankBlockEntity> stack = new ArrayList<>();
        BlockPos cursor = probe;
        // Collects upward from that bottom tank and stops at the first position that holds no tank
        // or holds a removed one.
        for (int i = 0; i < STACK_LIMIT && level.getBlockEntity(cursor) instanceof ProcessTankBlockEntity tank && !tank.isRemoved(); i++) {
            stack.add(tank);
            cursor = cursor.above();
        }
        // If this tank is outside the collected run, for example beyond the limit or already
        // removed, it stands alone.
        if (!stack.contains(this)) {
            column = List.of(this);
            return;
        }
        // Partitioning uses each tank's stored medium, not any column medium.
        final List<TankMedium> media = new ArrayList<>(stack.size());
        for (final ProcessTankBlockEntity stacked : stack) {
            media.add(stacked.medium);
        }
        final boolean server = !level.isClientSide();
        // A run of 20 compatible tanks with MAX_COLUMN 16 splits into the ranges [0,16) and
        // [16,20), and each range becomes its own column.
        for (final int[] range : TankColumnMath.partition(media, TankColumnMath.MAX_COLUMN)) {
            // The copy is immutable and shared by every member, so a change to membership means
            // building a new list.
            final List<ProcessTankBlockEntity> members = List.copyOf(stack.subList(range[0], range[1]));
            for (final ProcessTankBlockEntity member : members) {
                member.column = members;
            }
            if (server) {
                // Shares are settled before the parts are written, so the block state reflects the
                // packed column.
                settle(members);
                for (int index = 0; index < members.size(); index++) {
                    members.get(index).applyColumnPart(ProcessTankBlock.Column.of(index, members.size()));
                }
            }
        }
    }

    /** Pack a column's amount from the bottom up, each member up to
     *  {@link #CAPACITY_MB}, all with the column's medium. Idempotent. */
    private static void settle(final List<ProcessTankBlockEntity> members) {
        // Shares [0, 10,000, 16,000] total 26,000 and settle to [16,000, 10,000, 0]; setShare then
        // gives the zero member the EMPTY medium.
        final TankMedium medium = mediumOf(members);
        final long[] settled = TankColumnMath.settle(shares(members), CAPACITY_MB);
        for (int i = 0; i < members.size(); i++) {
            members.get(i).setShare(medium, settled[i]);
        }
    }

    private static TankMedium mediumOf(final List<ProcessTankBlockEntity> members) {
        // Combines the media of non-empty members only, so empty tanks do not affect the column's
        // medium.
        TankMedium medium = TankMedium.EMPTY;
        for (final ProcessTankBlockEntity member : members) {
            if (member.amount > 0) {
                medium = medium.or(member.medium);
            }
        }
        return medium;
    }

    private static long[] shares(final List<ProcessTankBlockEntity> members) {
        final long[] out = new long[members.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = members.get(i).amount;
        }
        return out;
    }

    // --- Column operations ---------------------------------------------------

    public TankMedium columnMedium() {
        // Recomputed from the members' shares on every call; nothing here is cached apart from the
        // member list.
        return mediumOf(column());
    }

    public long columnAmount() {
        return TankColumnMath.total(shares(column()));
    }

    public long columnCapacity() {
        // Capacity grows with membership and is independent of what the tanks hold.
        return CAPACITY_MB * column().size();
    }

    /** Grow the column. Returns mb absorbed. An incompatible medium is rejected. */
    public long fillColumn(final TankMedium incoming, final long amount, final boolean simulate) {
        // Null, empty media and non-positive amounts accept nothing.
        if (incoming == null || incoming.isEmpty() || amount <= 0) {
            return 0;
        }
        final List<ProcessTankBlockEntity> members = column();
        // Compatibility is judged against the combined medium of the non-empty members.
        if (!mediumOf(members).compatible(incoming)) {
            return 0;
        }
        final long[] shares = shares(members);
        // Pours bottom-up: shares [16,000, 4,000, 0] filled with 20,000 take 12,000 then 8,000,
        // ending as [16,000, 16,000, 8,000], and 20,000 is returned.
        final long accepted = TankColumnMath.fill(shares, CAPACITY_MB, amount, simulate);
        if (!simulate && accepted > 0) {
            for (int i = 0; i < members.size(); i++) {
                // Every member is given the incoming medium; members that stay at zero are turned
                // EMPTY by setShare.
                members.get(i).setShare(incoming, shares[i]);
            }
            signalColumn(members);
        }
        return accepted;
    }

    /** Drain top-down; returns mb removed. */
    public long drainColumn(final long amount, final boolean simulate) {
        final List<ProcessTankBlockEntity> members = column();
        // Medium is captured before draining so each drained member keeps it unless its share
        // reaches zero.
        final TankMedium medium = mediumOf(members);
        if (medium.isEmpty() || amount <= 0) {
            return 0;
        }
        final long[] shares = shares(members);
        // Drains from the top: shares [16,000, 5,000] drained by 8,000 become [13,000, 0], and
        // 8,000 is returned.
        final long drained = TankColumnMath.drain(shares, amount, simulate);
        if (!simulate && drained > 0) {
            for (int i = 0; i < members.size(); i++) {
                members.get(i).setShare(medium, shares[i]);
            }
            signalColumn(members);
        }
        return drained;
    }

    /** Mark every member's column fill dirty and update every member's
     *  comparator output. */
    private static void signalColumn(final List<ProcessTankBlockEntity> members) {
        // Each member renders the column fill and reports the column's comparator signal, so all
        // of them need refreshing and not just the tank that was touched.
        for (final ProcessTankBlockEntity member : members) {
            member.columnFillDirty = true;
            final Level level = member.level;
            if (level != null && !level.isClientSide()) {
                level.updateNeighbourForOutputSignal(member.worldPosition, member.getBlockState().getBlock());
            }
        }
    }

    /** Column fullness as [0,15]. */
    public int comparatorSignal() {
        // 20,000 mb in a three-tank column gives 20,000 * 15 / 48,000 = 6; any positive amount
        // yields at least 1.
        return TankColumnMath.comparatorSignal(columnAmount(), columnCapacity());
    }

    // --- Medium <-> transport fluid ------------------------------------------

    /** The concrete fluid behind a medium, or null if there is none. */
    @Nullable
    static Fluid fluidOf(final TankMedium medium) {
        // Gas media resolve to their transport fluid, and a result of Fluids.EMPTY is reported as
        // null.
        if (medium.kind() == TankMedium.Kind.GAS) {
            // Gases map to their transport fluid.
            final Fluid transport = NeroTechFluids.fluidFor(Identifier.tryParse(medium.id()));
            return transport == Fluids.EMPTY ? null : transport;
        }
        if (medium.kind() != TankMedium.Kind.FLUID) {
            return null;
        }
        // A fluid id that does not parse yields null instead of a registry lookup.
        final Identifier id = Identifier.tryParse(medium.id());
        return id == null ? null : BuiltInRegistries.FLUID.getValue(id);
    }

    /** Map a transport fluid (or a still variant of one) to its medium. */
    static TankMedium mediumOf(final Fluid fluid) {
        // Null and Fluids.EMPTY both map to the EMPTY medium.
        if (fluid == null || fluid == Fluids.EMPTY) {
            return TankMedium.EMPTY;
        }
        // Transport fluids are checked first, so they become gas media rather than fluid media.
        final Identifier gas = NeroTechFluids.gasFor(fluid);
        if (gas != null) {
            return TankMedium.gas(gas.toString());
        }
        // The fluid is normalised before its registry key is taken, so a variant and its source
        // give the same medium.
        final Fluid source = MachineFluidTank.normalize(fluid);
        return TankMedium.fluid(BuiltInRegistries.FLUID.getKey(source).toString());
    }

    public static Component displayName(final TankMedium medium) {
        // An id that does not parse is shown with the empty tank translation.
        final Identifier id = Identifier.tryParse(medium.id());
        if (id == null) {
            return Component.translatable("block.nerotech.process_tank.empty");
        }
        // The translation key is the prefix plus namespace and path; a gas id ns:path becomes
        // gas.ns.path.
        final String prefix = medium.kind() == TankMedium.Kind.GAS ? "gas." : "block.";
        return Component.translatable(prefix + id.getNamespace() + "." + id.getPath());
    }

    // --- Capability views routed through the column --------------------------

    private record ColumnGasView(ProcessTankBlockEntity tank, BooleanSupplier canInsert,
            BooleanSupplier canExtract) implements NeroGasStorage {
        /**
         * Gas-side callers see a zero amount whenever the column holds a fluid, so they cannot
         * drain it.
         */
        private boolean isGas() {
            return tank.columnMedium().kind() == TankMedium.Kind.GAS;
        }

        @Override
        public Identifier getGas() {
            final TankMedium medium = tank.columnMedium();
            // Any non-gas medium, and any id that does not parse, is reported as NeroGases.EMPTY.
            final Identifier id = medium.kind() == TankMedium.Kind.GAS ? Identifier.tryParse(medium.id()) : null;
            return id == null ? NeroGases.EMPTY : id;
        }

        @Override
        public long getAmount() {
            return isGas() ? tank.columnAmount() : 0;
        }

        @Override
        public long getCapacity() {
            return tank.columnCapacity();
        }

        @Override
        public long fill(final Identifier gas, final long amount, final boolean simulate) {
            // The id is canonicalised so that equivalent gas ids meet as one medium in the
            // compatibility check.
            final Identifier canonical = NeroTechGases.canonical(gas);
            if (!canInsert.getAsBoolean() || canonical == null || NeroGases.EMPTY.equals(canonical)) {
                return 0;
            }
            return tank.fillColumn(TankMedium.gas(canonical.toString()), amount, simulate);
        }

        @Override
        public long drain(final long amount, final boolean simulate) {
            // Extraction needs both the side gate and a gas column.
            return canExtract.getAsBoolean() && isGas() ? tank.drainColumn(amount, simulate) : 0;
        }
    }

    /**
     * Unlike the gas view, this one reports the column amount whatever the kind, and getFluid maps
     * a gas to its transport fluid.
     */
    private record ColumnFluidView(ProcessTankBlockEntity tank, BooleanSupplier canInsert,
            BooleanSupplier canExtract) implements NeroFluidStorage {
        @Override
        public Fluid getFluid() {
            final Fluid fluid = fluidOf(tank.columnMedium());
            return fluid == null ? Fluids.EMPTY : fluid;
        }

        @Override
        public long getAmount() {
            return tank.columnAmount();
        }

        @Override
        public long getCapacity() {
            return tank.columnCapacity();
        }

        @Override
        public long fill(final Fluid fluid, final long amount, final boolean simulate) {
            // The incoming fluid goes through mediumOf(Fluid), so a gas transport fluid fills the
            // column as gas.
            return canInsert.getAsBoolean() ? tank.fillColumn(mediumOf(fluid), amount, simulate) : 0;
        }

        @Override
        public long drain(final long amount, final boolean simulate) {
            return canExtract.getAsBoolean() ? tank.drainColumn(amount, simulate) : 0;
        }
    }

    @Override
    @Nullable
    public NeroGasStorage gasStorage(@Nullable final Direction side) {
        // A null gate means the side is disabled for the channel, so no capability is exposed.
        final BooleanSupplier[] gate = gate(Channel.GAS, side);
        return gate == null ? null : new ColumnGasView(this, gate[0], gate[1]);
    }

    @Override
    @Nullable
    public NeroFluidStorage fluidStorage(@Nullable final Direction side) {
        final BooleanSupplier[] gate = gate(Channel.FLUID, side);
        return gate == null ? null : new ColumnFluidView(this, gate[0], gate[1]);
    }

    @Override
    public List<GatedFluidView> standardFluidViews(@Nullable final Direction side) {
        // The channel follows the column's current medium, so gas contents are gated by the gas
        // side settings.
        final Channel channel = columnMedium().kind() == TankMedium.Kind.GAS ? Channel.GAS : Channel.FLUID;
        return List.of(gatedView(new ColumnFluidView(this, () -> true, () -> true), channel, side));
    }

    @Nullable
    private BooleanSupplier[] gate(final Channel channel, @Nullable final Direction side) {
        final SideConfigComponent config = sideConfig();
        // Queries without a side, and tanks without that channel configured, get views that always
        // allow both directions.
        if (side == null || config == null || !config.config().has(channel)) {
            return new BooleanSupplier[] {() -> true, () -> true};
        }
        if (config.config().modeAbsolute(channel, config.facing(), side) == SideMode.DISABLED) {
            return null;
        }
        // The suppliers read the mode again on every call, so side-config changes made later apply
        // to views that were already handed out.
        return new BooleanSupplier[] {
            () -> config.config().modeAbsolute(channel, config.facing(), side).canInsert(),
            () -> config.config().modeAbsolute(channel, config.facing(), side).canExtract()};
    }

    // --- Pick-block / drop ---------------------------------------------------

    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Redistribution only runs on the server and only when this tank holds something.
        if (level instanceof ServerLevel serverLevel && amount > 0 && !medium.isEmpty()) {
            final TankMedium leaving = medium;
            final List<ProcessTankBlockEntity> members = column();
            // Math.max guards the index -1 that indexOf returns when this tank is not in the list.
            final int index = Math.max(0, members.indexOf(this));
            final List<ProcessTankBlockEntity> below = members.subList(0, Math.min(index, members.size()));
            final List<ProcessTankBlockEntity> above = index + 1 <= members.size()
                    ? members.subList(index + 1, members.size()) : List.of();
            final long[] belowShares = shares(below);
            final long[] aboveShares = shares(above);
            // Share 10,000 with below [16,000, 12,000] and above [0] moves 4,000 below and 6,000
            // above, leaving 0 carried; with nowhere to go, all 10,000 is carried.
            final TankColumnMath.Removal removal =
                    TankColumnMath.remove(amount, belowShares, aboveShares, CAPACITY_MB);
            for (int i = 0; i < below.size(); i++) {
                below.get(i).setShare(leaving, belowShares[i]);
            }
            for (int i = 0; i < above.size(); i++) {
                above.get(i).setShare(leaving, aboveShares[i]);
            }
            // The dropped item is the block's own item; it carries contents only when something is
            // left over.
            final ItemStack carrier = new ItemStack(state.getBlock());
            if (removal.carried() > 0 && !carrier.isEmpty()) {
                carrier.set(ModDataComponents.TANK_CONTENTS.get(),
                        new TankContents(leaving.kind().serialized(), leaving.id(), removal.carried()));
            }
            // The own share is cleared after redistribution so the moved amount is not counted
            // twice; the fields are set directly, not through setShare.
            medium = TankMedium.EMPTY;
            amount = 0;
            // Set whenever contents were redistributed, even if the dropped item carries nothing.
            carrierDropped = true;
            if (!carrier.isEmpty()) {
                Containers.dropItemStack(serverLevel, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, carrier);
            }
            // Both sides of the gap recompute their own columns.
            for (final ProcessTankBlockEntity member : members) {
                // Every old member, including this one, drops its cache and resolves again on its
                // next access or tick.
                member.column = null;
            }
            signalColumn(members);
        }
    }

    @Override
    protected void applyImplicitComponents(final DataComponentGetter components) {
        super.applyImplicitComponents(components);
        // Item contents are restored with the amount capped at one tank's capacity and are not
        // settled here; the next column resolution packs them.
        final TankContents contents = components.get(ModDataComponents.TANK_CONTENTS.get());
        if (contents != null && contents.amount() > 0) {
            final TankMedium carried = contents.asMedium();
            if (!carried.isEmpty()) {
                medium = carried;
                amount = Math.min(CAPACITY_MB, contents.amount());
            }
        }
    }

    // --- Persistence ---------------------------------------------------------

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        // Only this tank's own share is persisted; column membership is rebuilt after loading.
        output.putString("TankKind", medium.kind().serialized());
        output.putString("TankMedium", medium.id());
        output.putLong("TankAmount", amount);
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        final TankMedium loaded = new TankMedium(
                TankMedium.Kind.parse(input.getStringOr("TankKind", "none")),
                input.getStringOr("TankMedium", ""));
        // Negative stored amounts are clamped to zero, a zero amount clears the medium, and an
        // empty medium zeroes the amount.
        final long loadedAmount = Math.max(0, input.getLongOr("TankAmount", 0L));
        medium = loadedAmount <= 0 ? TankMedium.EMPTY : loaded;
        amount = loaded.isEmpty() ? 0 : loadedAmount;
        // A load can change the share, so the cached column is dropped and resolved again lazily.
        column = null;
    }

    public Component getDisplayName() {
        return Component.translatable("block.nerotech.process_tank");
    }

    @Nullable
    public AbstractContainerMenu createMenu(final int containerId, final Inventory playerInventory, final Player player) {
        return null;
    }
}
