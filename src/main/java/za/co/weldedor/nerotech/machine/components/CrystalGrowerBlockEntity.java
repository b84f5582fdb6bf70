package za.co.weldedor.nerotech.machine.components;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.upgrade.UpgradeModifiers;
import za.co.weldedor.nerotech.compat.neroeconomy.MachineCharges;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.machine.MachineStatus;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.recipe.ProcessRecipeInput;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

/**
 * Crystal grower: progress accrues in permille steps (1000 per progress point). When the energy
 * buffer holds the operation cost the machine runs powered and consumes that energy each tick;
 * otherwise it grows at the passive rate from {@link CrystalGrowthMath}, which depends on the
 * ambient heat. A rate of zero stalls the machine with detail 6.
 */
public class CrystalGrowerBlockEntity extends ProcessingMachineBlockEntity {

	public static final ProcessingSpec SPEC = ComponentsSpecs.CRYSTAL_GROWER;

	public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
			.output(0, 110, 34)
			.fluidIn(134, 28, 40)
			.build();

	private static final int CHARGE_RETRY_TICKS = 600;

	/** Cached recipe (avoids a full recipe-manager scan on every tick). */
	@Nullable
	private RecipeHolder<ProcessRecipe> cached;
	private long fingerprint = Long.MIN_VALUE;
	/** Permille carried toward the next progress step (below 1000 after each tick). */
	private int growthCarry;
	private int detailCode = DETAIL_NONE;
	private int energyRate;

	// Operations already paid for by the owner and not yet used: the base's saved paidOps.
	/** Game time before which a refused charge is not retried. */
	private long chargeRetryAt;
	@Nullable
	private String chargeRefusalKey;

	/** Last passive permille (0 while powered) for the client render. */
	private int passiveRate;
	private int syncedPassiveRate = -1;
	private int syncedPassiveMax = -1;
	/** Client-side mirror of the passive growth per tick. */
	private float clientPassivePerTick;

	public CrystalGrowerBlockEntity(BlockPos pos, BlockState state) {
		super(ComponentsContent.CRYSTAL_GROWER_BE.get(), pos, state, SPEC);
	}

	@Override
	protected RecipeType<ProcessRecipe> recipeType() {
		return ModRecipeTypes.CRYSTAL_GROWING.get();
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("container.nerotech.crystal_grower");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
		return new ProcessingMenu(ComponentsContent.CRYSTAL_GROWER_MENU, id, inv, this, data, LAYOUT);
	}

	@Override
	protected void tickMachine(Level level, BlockPos pos, BlockState state) {
		ProcessRecipe recipe = recipe(level);
		if (recipe == null) {
			stall(MachineStatus.STARVED, starvedDetail());
			return;
		}
		if (trackRecipeProgress(cached)) {
			growthCarry = 0; // new recipe: no head start from the previous one's carry
		}
		if (!fits(recipe)) {
			stall(MachineStatus.BLOCKED, DETAIL_OUTPUT_FULL); // the output slot cannot take the results
			return;
		}
		UpgradeModifiers mods = modifiers();
		// The recipe time is divided by the combined speed factor, floored at 0.01 so a zero
		// multiplier cannot divide by zero, and the result is at least one tick. Example: time 200
		// at speed 2.0 gives 100 ticks.
		int ticks = Math.max(1, (int) Math.round(Math.max(1, recipe.time())
				/ Math.max(0.01, mods.speedMultiplier() * presetSpeedFactor())));
		// The energy cost is never negative. It is charged per tick only while the buffer already
		// holds the full amount.
		int cost = (int) Math.max(0L, Math.round(recipe.energy() * mods.energyMultiplier() * presetEnergyFactor()));
		maxProgress = ticks;
		if (overheated()) {
			// Overheated: growth pauses, nothing is consumed.
			detailCode = DETAIL_OVERHEATED;
			energyRate = 0;
			reportStatus(MachineStatus.THROTTLED, DETAIL_KEYS[DETAIL_OVERHEATED]);
			setActive(false);
			return;
		}

		// Powered means the buffer holds the full per-tick cost. If it holds less, the tick runs
		// on the passive rate and takes no energy at all.
		boolean powered = energyBuffer().has(cost);
		// The owner is charged only when a new operation starts.
		if (progress == 0 && !ensurePaid(level)) {
			detailCode = DETAIL_UNPAID;
			energyRate = 0;
			reportStatus(MachineStatus.UNPAID, chargeRefusalKey);
			setActive(false);
			return;
		}

		int rate = CrystalGrowthMath.ratePermille(powered, ambient(level, pos));
		// The client render sees only passive growth. The powered path reports 0 here, and a
		// negative rate is clamped.
		passiveRate = powered ? 0 : Math.max(0, rate);
		if (rate <= 0) {
			detailCode = DETAIL_NO_ENERGY;
			energyRate = 0;
			reportStatus(MachineStatus.NO_ENERGY, DETAIL_KEYS[DETAIL_NO_ENERGY]);
			setActive(false);
			return;
		}
		if (powered) {
			energyBuffer().consume(cost);
			addHeat(NeroTechConfig.heatPerOperation());
			emitPollution(level, pos);
			detailCode = DETAIL_NONE;
			energyRate = cost;
		} else {
			detailCode = DETAIL_GROWING_UNPOWERED; // running on the passive rate
			energyRate = 0;
			reportStatus(MachineStatus.RUNNING, DETAIL_KEYS[DETAIL_GROWING_UNPOWERED]);
		}
		setActive(true);
		// The carry keeps any fraction under 1000 for the next tick. Example: a rate of 250 adds
		// one progress step every fourth tick, and a rate of 2500 adds 2 or 3 steps per tick.
		growthCarry += rate;
		int steps = growthCarry / CrystalGrowthMath.NOMINAL;
		growthCarry -= steps * CrystalGrowthMath.NOMINAL;
		// Progress is capped at the tick count, so a large cold bonus can finish an operation
		// early but never overshoots it.
		progress = Math.min(ticks, progress + steps);
		if (progress >= ticks) {
			finish(level, recipe);
			markCompleted();
			progress = 0;
			// When there is no charge (zero price, no owner, charges inactive), paidOps stays at 0
			// and this is skipped.
			if (paidOps > 0) {
				paidOps--; // one paid operation used
			}
		}
		setChanged();
	}

	/** Elapsed fraction per tick of the active recipe on the passive path — 0 while powered. */
	public float passiveGrowthPerTick() {
		if (level != null && level.isClientSide()) {
			return clientPassivePerTick;
		}
		return maxProgress <= 0 ? 0.0F : (passiveRate / 1000.0F) / maxProgress;
	}

	/* ------------------------------------------------------------------------------------ *
	 * Sync — passive growth rate for the client render                                     *
	 * ------------------------------------------------------------------------------------ */

	@Override
	protected boolean renderSyncDirty() {
		// Once the passive rate is zero, a change in maxProgress alone does not force a resync,
		// because the client value is 0 either way.
		if (passiveRate == syncedPassiveRate && (passiveRate <= 0 || maxProgress == syncedPassiveMax)) {
			return false;
		}
		syncedPassiveRate = passiveRate;
		syncedPassiveMax = maxProgress;
		return true;
	}

	@Override
	protected void writeRenderExtras(CompoundTag tag) {
		// The per-tick fraction is sent as an int scaled by 10,000,000. Example: 0.0025 is sent as
		// 25000.
		tag.putInt("PassiveRate", Math.round(passiveGrowthPerTick() * 10_000_000f));
	}

	@Override
	protected void readRenderExtras(ValueInput input) {
		clientPassivePerTick = input.getIntOr("PassiveRate", 0) / 10_000_000f;
	}

	/* ------------------------------------------------------------------------------------ *
	 * Internals                                                                              *
	 * ------------------------------------------------------------------------------------ */

	private void stall(MachineStatus status, int code) {
		passiveRate = 0;
		detailCode = code;
		energyRate = 0;
		reportStatus(status, code == DETAIL_NONE ? null : DETAIL_KEYS[code]);
		setActive(false);
		growthCarry = 0;
		if (progress != 0 || maxProgress != 0) {
			progress = 0;
			maxProgress = 0;
			setChanged();
		}
	}

	private int starvedDetail() {
		boolean any = fluidIn != null && fluidIn.getAmount() > 0;
		for (int i = 0; i < SPEC.inputs(); i++) {
			any |= !items.get(SPEC.inputSlot(i)).isEmpty();
		}
		// Detail 1 means inputs are present but no recipe matches. Detail 0 means the machine is
		// empty.
		return any ? DETAIL_NO_RECIPE : DETAIL_NO_INPUT; // something loaded but no recipe : nothing at all
	}

	@Nullable
	private ProcessRecipe recipe(Level level) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return null;
		}
		// The fingerprint is recomputed on every call. Any change in input items, counts or fluid
		// forces a rescan in the same tick.
		long now = fingerprintNow();
		boolean changed = now != fingerprint;
		fingerprint = now;
		if (!changed && cached != null) {
			return cached.value();
		}
		// rescan only on inventory/fluid change or every 20 ticks
		if (!changed && level.getGameTime() % 20 != 0) {
			return null;
		}
		ProcessRecipeInput input = recipeInput();
		Optional<RecipeHolder<ProcessRecipe>> match = serverLevel.recipeAccess()
				.getRecipeFor(recipeType(), input, serverLevel, cached);
		cached = match.orElse(null);
		return cached == null ? null : cached.value();
	}

	private long fingerprintNow() {
		long h = 17L;
		for (int i = 0; i < SPEC.inputs(); i++) {
			ItemStack stack = items.get(SPEC.inputSlot(i));
			// Items are hashed by identity, not by component data. Two stacks of the same item
			// with the same count but different components give the same fingerprint.
			h = h * 31 + (stack.isEmpty() ? 0 : System.identityHashCode(stack.getItem()));
			h = h * 31 + stack.getCount();
		}
		if (fluidIn != null) {
			h = h * 31 + System.identityHashCode(fluidIn.getFluid());
			h = h * 31 + fluidIn.getAmount();
		}
		return h;
	}

	/** Simulates the full result bundle against the output slot without touching it.
	 * Growth is paused (BLOCKED) while the results will not fit. */
	private boolean fits(ProcessRecipe recipe) {
		ItemStack slot = items.get(SPEC.outputSlot(0)).copy();
		for (ProcessRecipe.ChanceResult result : recipe.results()) {
			ItemStack add = result.create();
			if (add.isEmpty()) {
				continue;
			}
			if (slot.isEmpty()) {
				// The stack is copied so the simulation never changes the stack the recipe
				// returned.
				slot = add.copy();
			} else if (ItemStack.isSameItemSameComponents(slot, add)
					&& slot.getCount() + add.getCount() <= slot.getMaxStackSize()) {
				slot.grow(add.getCount());
			} else {
				return false;
			}
		}
		return true;
	}

	private void finish(Level level, ProcessRecipe recipe) {
		for (ProcessRecipe.CountedIngredient counted : recipe.items()) {
			int need = counted.count();
			// Each ingredient is taken from the input slots in order until its count is met. Slots
			// are shrunk in place.
			for (int i = 0; i < SPEC.inputs() && need > 0; i++) {
				ItemStack stack = items.get(SPEC.inputSlot(i));
				if (!stack.isEmpty() && counted.ingredient().test(stack)) {
					int take = Math.min(need, stack.getCount());
					stack.shrink(take);
					need -= take;
				}
			}
		}
		recipe.fluidIn().ifPresent(m -> {
			if (fluidIn != null) {
				fluidIn.drain(m.amount(), false);
			}
		});
		List<ItemStack> rolled = new ArrayList<>(recipe.results().size());
		for (ProcessRecipe.ChanceResult result : recipe.results()) {
			// The roll draws from 0 to 999, so a chance of 1000 always hits and a chance of 0
			// never does.
			if (result.guaranteed() || level.getRandom().nextInt(1000) < result.chancePermille()) {
				rolled.add(result.create());
			}
		}
		int out = SPEC.outputSlot(0);
		for (ItemStack add : rolled) {
			ItemStack slot = items.get(out);
			if (slot.isEmpty()) {
				items.set(out, add.copy());
			} else if (ItemStack.isSameItemSameComponents(slot, add)) {
				// The grow is capped at the stack limit. A result with a different item is
				// dropped, although fits() has already ruled that out.
				slot.grow(Math.min(add.getCount(), slot.getMaxStackSize() - slot.getCount()));
			}
		}
		// Forces a recipe rescan on the next tick, because the inputs have just changed.
		fingerprint = Long.MIN_VALUE;
	}

	/**
	 * Charges the owner for a batch of operations when none remain paid. Returns false while a
	 * refusal is in effect; a refused charge is retried after {@link #CHARGE_RETRY_TICKS}.
	 */
	private boolean ensurePaid(Level level) {
		int price = NeroTechConfig.machineOperationChargeCost();
		UUID owner = ownerId;
		// Each of these conditions skips charging and clears any refusal, so the machine runs for
		// free.
		if (price <= 0 || owner == null || paidOps > 0
				|| !MachineCharges.active()
				|| !(level instanceof ServerLevel serverLevel)) {
			chargeRefusalKey = null;
			return true;
		}
		long now = level.getGameTime();
		// While a refusal is in effect, no charge is attempted until the retry time. This keeps a
		// failing charge from being retried every tick.
		if (chargeRefusalKey != null && now < chargeRetryAt) {
			return false;
		}
		var outcome = MachineCharges.charge(serverLevel.getServer(), owner, price);
		if (outcome.ok()) {
			// One successful charge covers a whole batch of operations. Each finished operation
			// uses one of them.
			paidOps = NeroTechConfig.machineOperationChargeBatch();
			chargeRefusalKey = null;
			return true;
		}
		String key = outcome.refusalKey();
		chargeRefusalKey = key != null ? key : "nerotech.machine_charge.refused";
		chargeRetryAt = now + CHARGE_RETRY_TICKS;
		return false;
	}

	@Override
	protected int extraData(int index) {
		if (index == X_DETAIL) {
			return detailCode;
		}
		if (index == X_DETAIL_PARAM) {
			return 0;
		}
		if (index == X_ENERGY_RATE) {
			// The value is capped at Short.MAX_VALUE, so a larger per-tick cost shows as 32767.
			return Math.min(Short.MAX_VALUE, energyRate);
		}
		return super.extraData(index);
	}
}
