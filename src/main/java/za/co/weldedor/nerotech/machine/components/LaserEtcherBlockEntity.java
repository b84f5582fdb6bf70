/*
 * Runs the laser etcher on the shared processing-machine tick, with a catalyst slot that accepts
 * only items tagged as focus lenses. Three hooks adjust the base behaviour. renderSyncDirty
 * resyncs the client render whenever the fitted lens item changes. refineStarvedDetail turns a
 * no-recipe status into the wrong-lens detail when a different lens would match the current input.
 * tickMachine wraps the base tick, counting quantum chips in the output before and after it to
 * credit the milestone. The lens probe is cached under a hash of the recipe input, so the extra
 * recipe lookups run only when that input changes.
 */
package za.co.weldedor.nerotech.machine.components;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingSpec;
import za.co.weldedor.nerotech.menu.ProcessingLayout;
import za.co.weldedor.nerotech.menu.ProcessingMenu;
import za.co.weldedor.nerotech.progression.MilestoneGates;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;
import za.co.weldedor.nerotech.recipe.ProcessRecipeInput;
import za.co.weldedor.nerotech.registry.ModItems;
import za.co.weldedor.nerotech.registry.ModRecipeTypes;

public class LaserEtcherBlockEntity extends ProcessingMachineBlockEntity {

	/** Milestone: first quantum chip etched. */
	public static final Identifier FIRST_QUANTUM_CHIP = MilestoneGates.FIRST_QUANTUM_CHIP;

	/** Items accepted in the lens slot. */
	public static final TagKey<Item> FOCUS_LENSES =
			TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("nerotech", "focus_lenses"));

	public static final ProcessingSpec SPEC = ComponentsSpecs.LASER_ETCHER;

	public static final ProcessingLayout LAYOUT = ProcessingLayout.builder(SPEC)
			.height(186)
			.catalyst(26, 52)
			.catalystHint(() -> new ItemStack(ModItems.QUARTZ_FOCUS_LENS.get()), "nerotech.gui.slot.lens")
			.output(0, 116, 34)
			.build();

	/* ------ client render mirror ------ */
	@Nullable
	private Item syncedLens;
	/** Cache for the wrong-lens check behind detail 11. */
	private int lensCheckKey = Integer.MIN_VALUE;
	/**
	 * Result of the last probe, valid for the input whose hash is stored in lensCheckKey.
	 */
	private boolean lensCheckWrong;

	public LaserEtcherBlockEntity(BlockPos pos, BlockState state) {
		super(ComponentsContent.LASER_ETCHER_BE.get(), pos, state, SPEC);
	}

	@Override
	protected RecipeType<ProcessRecipe> recipeType() {
		return ModRecipeTypes.ETCHING.get();
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("container.nerotech.laser_etcher");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
		return new ProcessingMenu(ComponentsContent.LASER_ETCHER_MENU, id, inv, this, data, LAYOUT);
	}

	@Override
	protected boolean isValidCatalyst(ItemStack stack) {
		return stack.is(FOCUS_LENSES);
	}

	/** The fitted focus lens id (null: the slot is empty). */
	@Nullable
	public Identifier lens() {
		ItemStack stack = items.get(SPEC.catalystSlot());
		// Read from the live stack on each call, so it reports whatever item sits in the catalyst
		// slot.
		return stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem());
	}

	/* Resyncs the render state whenever the fitted lens changes. */

	@Override
	protected boolean renderSyncDirty() {
		ItemStack stack = items.get(SPEC.catalystSlot());
		Item now = stack.isEmpty() ? null : stack.getItem();
		// Compares item identity only, so a change in lens count or components does not resync;
		// only a different item or an emptied slot does.
		if (now != syncedLens) {
			syncedLens = now;
			return true;
		}
		return false;
	}

	/**
	 * Detail 11 — wrong lens: always for detail 2, and for detail 1 when swapping in a different
	 * focus lens would make the current input match an etching recipe.
	 */
	@Override
	protected int refineStarvedDetail(Level level, int detailCode) {
		if (detailCode == DETAIL_NEEDS_CATALYST) {
			return DETAIL_NEEDS_LENS;
		}
		if (detailCode != DETAIL_NO_RECIPE || !(level instanceof ServerLevel serverLevel)) {
			return detailCode;
		}
		ProcessRecipeInput input = recipeInput();
		// The int arithmetic wraps silently on overflow, which is harmless for a key used only to
		// detect change.
		int key = 17; // re-probe only when the input changes
		for (ItemStack stack : input.items()) {
			key = key * 31 + (stack.isEmpty() ? 0 : System.identityHashCode(stack.getItem()));
			key = key * 31 + stack.getCount();
		}
		key = key * 31 + (input.catalyst().isEmpty() ? 0 : System.identityHashCode(input.catalyst().getItem()));
		// The fluid is compared by identity plus its amount, so topping up the same fluid also
		// re-probes.
		key = key * 31 + System.identityHashCode(input.fluid()) + (int) input.fluidAmount();
		// The probe keeps the gas, heat and atmosphere, so a change in them re-probes too.
		key = key * 31 + String.valueOf(input.gas()).hashCode() + (int) input.gasAmount();
		key = key * 31 + input.heat() + input.atmosphere().hashCode();
		if (key != lensCheckKey) {
			lensCheckKey = key;
			lensCheckWrong = false;
			// With an empty slot this is the empty stack's item, which is none of the four
			// candidates, so all four lenses get probed.
			Item fitted = input.catalyst().getItem();
			for (var candidate : new Item[] {
					ModItems.QUARTZ_FOCUS_LENS.get(), ModItems.GLACITE_FOCUS_LENS.get(),
					ModItems.EMBER_FOCUS_LENS.get(), ModItems.VOID_FOCUS_LENS.get() }) {
				if (candidate == fitted) {
					continue;
				}
				// Only the catalyst differs from the real input; items, fluid, gas, heat and
				// atmosphere are passed through unchanged.
				ProcessRecipeInput swapped = new ProcessRecipeInput(input.items(), new ItemStack(candidate),
						input.fluid(), input.fluidAmount(), input.gas(), input.gasAmount(), input.heat(), input.atmosphere());
				// One match is enough to flag the fitted lens as wrong, so the loop stops there.
				if (serverLevel.recipeAccess().getRecipeFor(recipeType(), swapped, serverLevel).isPresent()) {
					lensCheckWrong = true;
					break;
				}
			}
		}
		// Example: quartz lens fitted and the input fits only a glacite recipe, so the glacite
		// probe matches and NEEDS_LENS is returned; later ticks with the same input reuse that
		// answer without probing.
		return lensCheckWrong ? DETAIL_NEEDS_LENS : detailCode;
	}

	/** Credits the last operator with "first quantum chip" when a tick adds quantum chips to the output. */
	@Override
	protected void tickMachine(Level level, BlockPos pos, BlockState state) {
		// A rise across the base tick means that tick placed chips; taking chips out only lowers
		// the count and never credits.
		int before = quantumInOutput();
		super.tickMachine(level, pos, state);
		if (quantumInOutput() > before && level instanceof ServerLevel serverLevel) {
			creditQuantum(serverLevel);
		}
	}

	private int quantumInOutput() {
		ItemStack out = items.get(SPEC.outputSlot(0));
		// Any other item in the output counts as zero chips.
		return out.is(ModItems.QUANTUM_CHIP.get()) ? out.getCount() : 0;
	}

	private void creditQuantum(ServerLevel level) {
		// With no recorded operator, null is passed as the player.
		MilestoneGates.credit(level, lastOperator().orElse(null), FIRST_QUANTUM_CHIP);
	}
}
