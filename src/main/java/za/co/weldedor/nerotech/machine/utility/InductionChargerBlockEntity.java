package za.co.weldedor.nerotech.machine.utility;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.energy.EnergyConversions;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;
import za.co.weldedor.nerotech.api.WirelessCharging;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;

/**
 * The <b>Induction Charger</b> — a wireless charging pad that tops off the held and worn items
 * of players in a cube around itself, paying for every unit out of its own Nero buffer.
 *
 * <p>Once a second it scans the living, non-spectator {@link Player players} in the cube and
 * charges their items through {@link WirelessCharging}, as long as the server setting allows
 * player charging and item chargers are available. The delivery rate is limited by
 * {@link #ratePerTick()}.
 *
 * <p>When idle it reports why: <em>players charging off</em> or <em>no item chargers</em>.
 * The block is unowned and never shed ({@link #shedable()} {@code false}).
 */
public class InductionChargerBlockEntity extends NeroTechMachineBlockEntity {
	/** Inventory-less layout: the shared screen's slots collapse and energy is the whole panel. */
	public static final ProcessingSpec SPEC = new ProcessingSpec(0, false,
		0, 0L, 0L, 0L, 0L);
	/**
	 * The layout is built from SPEC, so SPEC must stay declared above it; static fields initialise
	 * in source order.
	 */
	public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC).build();

	/** The six worn / held slots a charger tops off. */
	private static final EquipmentSlot[] CHARGED_SLOTS = {
		EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
		EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
	};

	/** Per-tick energy budget for deliveries. */
	private final ChargeBudget budget = new ChargeBudget();
	/** Stagger so the once-a-second scans of different chargers fall on different ticks. */
	private final int passPhase = Math.floorMod(System.identityHashCode(this), ChargeMath.PASS_TICKS);
	/**
	 * Set on the first tick rather than in the constructor, because the level is only known once
	 * ticking; cleared again on removal.
	 */
	private boolean registered;
	/**
	 * Starts at half of Long.MIN_VALUE so "now - lastDelivery" cannot overflow and reads as long
	 * ago, keeping a fresh charger idle until its first real delivery.
	 */
	private long lastDelivery = Long.MIN_VALUE / 2;
	private boolean charging;
	private boolean syncedCharging;

	/** Idle detail: the players-charging server setting is off. */
	public static final int CODE_PLAYERS_OFF = 40;
	/** Idle detail: no item chargers are available. */
	public static final int CODE_NO_ITEM_CHARGERS = 41;

	public static final String DETAIL_PLAYERS_OFF = "nerotech.machine.detail.induction_charger.players_off";
	public static final String DETAIL_NO_ITEM_CHARGERS = "nerotech.machine.detail.induction_charger.no_item_chargers";

	public InductionChargerBlockEntity(BlockPos pos, BlockState state) {
		super(UtilityContent.INDUCTION_CHARGER_BE.get(), pos, state, 0);
		setupSideConfig(SideConfig.builder()
			.channel(Channel.ENERGY)
			.defaultPreset(SidePreset.PROCESSOR)
			.build());
	}

	// ── Server tick ─────────────────────────────────────────────────────────

	@Override
	protected void tickMachine(Level level, BlockPos pos, BlockState state) {
		if (!registered) {
			InductionChargers.register(level, pos, this);
			registered = true;
		}

		long now = level.getGameTime();
		// Adding passPhase spreads chargers across the 20 tick slots; e.g. phase 7 scans when game
		// time is 13, 33, 53 and so on.
		if ((now + passPhase) % ChargeMath.PASS_TICKS == 0L && UtilitySettings.inductionChargePlayers()
			&& WirelessCharging.hasItemChargers()) {
			chargePlayers(level, pos, now);
		}

		// A scan runs every 20 ticks, so counting a delivery as current for 20 ticks keeps the
		// work arrow steady between scans instead of flickering.
		charging = now - lastDelivery <= ChargeMath.PASS_TICKS;
		setActive(charging);
		// An empty buffer takes priority over both running and idle, so a charger out of power
		// never reports an idle reason.
		if (getEnergy().getAmount() <= 0L) {
			reportStatus(MachineStatus.NO_ENERGY);
		} else if (charging) {
			reportStatus(MachineStatus.RUNNING);
		} else {
			int code = idleCode();
			// Only the two known codes map to a detail key; -1 gives a plain idle status with no
			// detail.
			reportStatus(MachineStatus.IDLE, code == CODE_PLAYERS_OFF ? DETAIL_PLAYERS_OFF
				: code == CODE_NO_ITEM_CHARGERS ? DETAIL_NO_ITEM_CHARGERS : null);
		}
	}

	/** Why the charger is idle — the server setting first, then missing item chargers; -1 for neither. */
	int idleCode() {
		if (!UtilitySettings.inductionChargePlayers()) return CODE_PLAYERS_OFF;
		if (!WirelessCharging.hasItemChargers()) return CODE_NO_ITEM_CHARGERS;
		return ProcessingMachineBlockEntity.DETAIL_NONE;
	}

	/**
	 * Top off every player inside the charger's cube, in NeroTech energy units paid from the
	 * buffer (converted to Forge units only across the relay, floored so the item receives at
	 * most what we spent). The budget and the buffer are re-read between items, so the loop
	 * stops the instant either runs dry.
	 */
	private void chargePlayers(Level level, BlockPos pos, long now) {
		// availableNe runs a simulated extract only, so calling it here spends nothing.
		if (availableNe(now) <= 0L) return; // cheap bail before building the scan box
		int r = UtilitySettings.inductionChargerRadius();
		// The box reaches r blocks past the block on each side; the +1 covers the far edge of the
		// block itself. With r = 4 the cube is 9 blocks wide.
		AABB box = new AABB(pos.getX() - r, pos.getY() - r, pos.getZ() - r,
			pos.getX() + 1 + r, pos.getY() + 1 + r, pos.getZ() + 1 + r);
		List<Player> players = level.getEntitiesOfClass(Player.class, box,
			p -> !p.isSpectator() && p.isAlive());

		for (Player player : players) {
			for (EquipmentSlot slot : CHARGED_SLOTS) {
				// The allowance is read again for every slot because each top-off lowers both the
				// budget and the buffer.
				long ne = availableNe(now);
				if (ne <= 0L) return;
				ItemStack stack = player.getItemBySlot(slot);
				if (stack.isEmpty()) continue;
				// Flooring means the FE offered never costs more NE than is available.
				long fe = ChargeMath.neToFeFloor(ne, EnergyConversions.neroToForgeRatio());
				if (fe <= 0L) return;
				long accepted = WirelessCharging.chargeItem(stack, fe, false);
				// The cost is clipped to what was offered in case the item reports accepting more
				// than that, and rounding up makes fractional FE cost a whole NE unit.
				if (accepted > 0L) spendNe(feToNeCost(Math.min(accepted, fe)), now);
			}
		}
	}

	/** NeroTech energy spendable now: the charger budget clipped to the buffer. */
	long availableNe(long now) {
		// `.transfer` × power level × the plugged-in preset's speed.
		long perTick = ChargeMath.scaledPerTick(UtilitySettings.inductionChargerTransferPerTick(),
			modifiers().speedMultiplier() * presetSpeedFactor());
		// The budget holds at most 20 ticks of rate, one scan interval's worth, so a once-a-second
		// scan can deliver a full second of charge.
		long allowance = budget.available(now, perTick, perTick * ChargeMath.PASS_TICKS);
		if (allowance <= 0L) return 0L;
		// The extract is simulated, so nothing leaves the buffer; the result is never negative.
		return Math.max(0L, energyBuffer().extract(allowance, true));
	}

	/** Drain {@code ne} NeroTech units for an actual top-off; returns what was taken. */
	long spendNe(long ne, long now) {
		if (ne <= 0L) return 0L;
		// Only what was really extracted is billed to the budget and counted as a delivery.
		long taken = Math.max(0L, energyBuffer().extract(ne, false));
		if (taken <= 0L) return 0L;
		budget.spend(taken);
		// A delivery, including one through feSource, keeps the charger reporting that it is
		// charging.
		lastDelivery = now;
		setChanged();
		return taken;
	}

	/** NeroTech energy that {@code fe} Forge units cost, rounded up. */
	static long feToNeCost(long fe) {
		return ChargeMath.feToNeCeil(fe, EnergyConversions.neroToForgeRatio());
	}

	// ── Public read-out ─────────────────────────────────────────────────────

	/** The charge-cube half-edge, in blocks. */
	public int reach() {
		return UtilitySettings.inductionChargerRadius();
	}

	/** Delivery rate per tick: {@code .transfer} x power level x preset. */
	public long ratePerTick() {
		return ChargeMath.scaledPerTick(UtilitySettings.inductionChargerTransferPerTick(),
			modifiers().speedMultiplier() * presetSpeedFactor());
	}

	/** The work arrow runs while the plate is topping someone off. */
	public boolean charging() {
		return charging;
	}

	/**
	 * A {@link ChargeMath.Source} that drips this charger's own buffer to a consumer in
	 * Forge-energy units. I/O speaks Forge units while the buffer stores NeroTech units, so
	 * {@code available()} floors the buffer down into FE and {@code take} extracts the FE
	 * cost's NeroTech match (rounded up): a delivery is never billed for power that was not given.
	 */
	public ChargeMath.Source feSource(long now) {
		return new ChargeMath.Source() {
			@Override
			public long available() {
				return ChargeMath.neToFeFloor(availableNe(now),
					EnergyConversions.neroToForgeRatio());
			}

			@Override
			public long take(long amount) {
				if (amount <= 0L) return 0L;
				long cost = feToNeCost(amount);
				long taken = spendNe(cost, now);
				// When the full cost was paid the whole request counts as given; otherwise the FE
				// credited is floored from the NE actually taken, so it never exceeds what was
				// paid for.
				return taken >= cost ? amount
					: Math.min(amount, ChargeMath.neToFeFloor(taken, EnergyConversions.neroToForgeRatio()));
			}
		};
	}

	// ── Client sync ─────────────────────────────────────────────────────────

	@Override
	protected boolean renderSyncDirty() {
		// Reports a change once per flip of charging, then records the value as sent.
		boolean dirty = charging != syncedCharging;
		syncedCharging = charging;
		return dirty;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = super.getUpdateTag(registries);
		// The client renderer and the menu read this flag; loadAdditional reads it back under the
		// same key.
		tag.putBoolean("IcCharging", charging);
		return tag;
	}

	/**
	 * Does nothing, so this block never holds an owner.
	 */
	@Override
	public void setOwner(@Nullable UUID owner) {
		// Unowned: the placer is never recorded.
	}

	@Override
	public boolean shedable() {
		return false;
	}

	@Override
	protected int extraDataCount() {
		// The menu exposes 25 extra-data slots; UtilityMenus fills them by index, including slots
		// 21 and 22.
		return ProcessingMachineBlockEntity.EXTRA_COUNT;
	}

	@Override
	protected int extraData(int index) {
		return UtilityMenus.extraData(this, index);
	}

	// ── Lifecycle & persistence ─────────────────────────────────────────────

	@Override
	public void setRemoved() {
		// Unregistering before the parent teardown keeps reaching() from handing out this charger;
		// registered is cleared so that, if the entity ticks again, it registers afresh.
		if (level != null) InductionChargers.unregister(level, worldPosition, this);
		registered = false;
		super.setRemoved();
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		// Unowned — never persist owner keys.
		for (String key : UtilitySaveKeys.STRIPPED_OWNER_KEYS) output.discard(key);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		charging = input.getBooleanOr("IcCharging", false);
	}

	// ── Menu ────────────────────────────────────────────────────────────────

	public Component getDisplayName() {
		return Component.translatable("container.nerotech.induction_charger");
	}

	public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new ProcessingMenu(UtilityContent.INDUCTION_CHARGER_MENU, containerId, playerInventory, this,
			data, LAYOUT);
	}
}
