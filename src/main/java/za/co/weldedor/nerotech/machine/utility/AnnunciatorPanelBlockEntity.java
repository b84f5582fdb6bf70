/*
 * Block entity that watches adjacent NeroTech machines and ORs their alarm masks on a staggered
 * schedule. It plays a sound when any alarm newly rises and drives a comparator signal for the
 * selected channel. tickMachine rebuilds the neighbour list whenever it is marked dirty and calls
 * refresh on this panel's phase. refresh computes the new mask and fresh bits, then updateSignal
 * notifies neighbours only when the output changes. Other panels are never watched, and on the
 * server alarmMask returns the aggregated mask.
 */
package za.co.weldedor.nerotech.machine.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerotech.machine.MachineAlarms;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

public class AnnunciatorPanelBlockEntity extends NeroTechMachineBlockEntity {

	public static final ProcessingSpec SPEC = new ProcessingSpec(0, false, 0, 0L, 0L, 0L, 0L);

	public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

	public static final Identifier ALARM_SOUND = Identifier.fromNamespaceAndPath("nerotech",
			"annunciator_panel.alarm");

	/**
	 * Cached neighbour list. It is rebuilt on the next tick after neighboursDirty is set by a
	 * removed neighbour, invalidateThermalLinks or setRemoved.
	 */
	private final List<NeroTechMachineBlockEntity> watched = new ArrayList<>(6);
	private boolean neighboursDirty = true;

	private int mask;

	private int freshMask;
	private int channel = AnnunciatorMath.CHANNEL_ANY;
	/**
	 * -1 is never a comparator result, so the first updateSignal always notifies neighbours.
	 */
	private int lastSignal = -1;
	private final long[] risenAt = new long[MachineAlarms.COUNT];

	// Spreads panels across ticks so they don't all refresh on the same tick.
	private final int refreshPhase = Math
			.floorMod(System.identityHashCode(this), 1024);

	/**
	 * The -1 values make the first renderSyncDirty call report dirty.
	 */
	private int syncedFresh = -1;
	private int syncedChannel = -1;

	public AnnunciatorPanelBlockEntity(BlockPos pos, BlockState state) {
		super(UtilityContent.ANNUNCIATOR_PANEL_BE.get(), pos, state, 0);
		// Far in the past, so no alarm counts as fresh until it actually rises.
		Arrays.fill(risenAt, Long.MIN_VALUE / 2);
		setupSideConfig(SideConfig.builder()
				.channel(Channel.ENERGY)
				.defaultPreset(SidePreset.PROCESSOR)
				.build());
	}

	@Override
	protected void tickMachine(Level level, BlockPos pos, BlockState state) {
		if (neighboursDirty)
			findNeighbours(level, pos);

		// Clamped to at least 1 so the modulo never divides by zero. With interval 20 and
		// refreshPhase 7, refresh runs at gameTime 13, 33, 53 and so on.
		int interval = Math.max(1, UtilitySettings.annunciatorRefreshTicks());
		if ((level.getGameTime() + refreshPhase) % interval == 0L)
			refresh(level, pos, level.getGameTime());

		setActive(false);
		reportStatus(MachineStatus.IDLE);
	}

	private void findNeighbours(Level level, BlockPos pos) {
		watched.clear();
		for (Direction d : Direction.values()) {
			BlockPos at = pos.relative(d);
			if (!level.isLoaded(at))
				continue;
			if (level.getBlockEntity(at) instanceof NeroTechMachineBlockEntity be
					&& !(be instanceof AnnunciatorPanelBlockEntity))
				watched.add(be);
		}
		neighboursDirty = false;
	}

	private void refresh(Level level, BlockPos pos, long now) {
		// Sized for every watched entry. Removed entries are skipped and the array is trimmed to
		// n, so they add nothing and trigger a rescan on the next tick.
		int[] masks = new int[watched.size()];
		int n = 0;
		for (NeroTechMachineBlockEntity be : watched) {
			if (be.isRemoved()) {
				neighboursDirty = true;
				continue;
			}
			masks[n++] = be.alarmMask();
		}
		int current = AnnunciatorMath.aggregate(Arrays.copyOf(masks, n));
		// risen and fresh both compare against the previous mask, so they must run before mask is
		// overwritten.
		int risen = AnnunciatorMath.risen(mask, current);
		freshMask = AnnunciatorMath.fresh(mask, current, risenAt, now);
		mask = current;

		// The sound is looked up in the registry, and nothing plays if it is not registered.
		if (risen != 0 && UtilitySettings.annunciatorAlarmSound())
			BuiltInRegistries.SOUND_EVENT.getOptional(ALARM_SOUND)
					.ifPresent(sound -> level.playSound(null, pos, sound, SoundSource.BLOCKS,
							0.8f, 1.0f));
		updateSignal(level, pos);
	}

	private void updateSignal(Level level, BlockPos pos) {
		int signal = AnnunciatorMath.comparator(mask, channel);
		if (signal != lastSignal) {
			lastSignal = signal;
			level.updateNeighbourForOutputSignal(pos, getBlockState().getBlock());
		}
	}

	@Override
	public int alarmMask() {
		// On the client, or with no level, the panel falls back to the superclass value instead of
		// the server-side aggregate.
		if (level == null || level.isClientSide())
			return super.alarmMask();
		return mask;
	}

	public int watchedCount() {
		return watched.size();
	}

	public int freshMask() {
		return freshMask;
	}

	public int channel() {
		return channel;
	}

	public int comparatorSignal() {
		return AnnunciatorMath.comparator(alarmMask(), channel);
	}

	/**
	 * Steps through 0, 1 … 5 and back to 0. On the server the comparator output is recomputed at
	 * once rather than at the next refresh.
	 */
	public int cycleChannel() {
		channel = AnnunciatorMath.nextChannel(channel);
		setChanged();
		if (level != null && !level.isClientSide())
			updateSignal(level, worldPosition);
		return channel;
	}

	@Override
	public void invalidateThermalLinks() {
		super.invalidateThermalLinks();
		neighboursDirty = true;
	}

	@Override
	protected boolean renderSyncDirty() {
		// Records the current values as it compares them, so each change reports dirty exactly
		// once.
		boolean dirty = freshMask != syncedFresh || channel != syncedChannel;
		syncedFresh = freshMask;
		syncedChannel = channel;
		return dirty;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = super.getUpdateTag(registries);
		// AnFresh carries the fresh bits to the client; loadAdditional reads it back, masked to
		// ALL.
		tag.putInt("AnFresh", freshMask);
		return tag;
	}

	/**
	 * Left empty, so the panel never stores an owner.
	 */
	@Override
	public void setOwner(@Nullable UUID uuid) {
	}

	@Override
	public boolean shedable() {
		return false;
	}

	@Override
	protected int extraDataCount() {
		return ProcessingMachineBlockEntity.EXTRA_COUNT;
	}

	@Override
	protected int extraData(int index) {
		return UtilityMenus.extraData(this, index);
	}

	@Override
	public void setRemoved() {
		watched.clear();
		neighboursDirty = true;
		super.setRemoved();
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// Removes the owner keys the superclass just wrote before the channel is added.
		for (String key : UtilitySaveKeys.STRIPPED_OWNER_KEYS)
			output.discard(key);
		output.putInt("AnChannel", channel);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A saved channel outside 0 to 5 falls back to any.
		channel = AnnunciatorMath.sanitizeChannel(input.getIntOr("AnChannel", 0));
		freshMask = input.getIntOr("AnFresh", 0) & AnnunciatorMath.ALL;
	}

	public Component getDisplayName() {
		return Component.translatable("container.nerotech.annunciator_panel");
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new ProcessingMenu(UtilityContent.ANNUNCIATOR_PANEL_MENU, containerId, playerInventory, this, data,
				LAYOUT);
	}
}
