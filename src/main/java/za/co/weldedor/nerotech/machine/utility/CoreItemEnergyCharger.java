/*
 * Charges an item's NE storage from an FE budget. maxFe becomes an NE request bounded by the
 * item's free room, which is then inserted or simulated. The amount the storage reports is
 * clamped, and the matching FE is returned. It returns 0 for empty stacks, items without storage,
 * or a storage that throws.
 */
package za.co.weldedor.nerotech.machine.utility;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.energy.EnergyConversions;
import za.co.weldedor.nerolandcore.energy.ItemEnergyLookup;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerotech.NeroTechCommon;

public final class CoreItemEnergyCharger {
	/**
	 * Makes sure a failing storage is logged only once, even across threads.
	 */
	private static final AtomicBoolean REPORTED = new AtomicBoolean();

	private CoreItemEnergyCharger() {}

	public static long charge(ItemStack stack, long maxFe, boolean simulate) {
		if (stack == null || stack.isEmpty() || maxFe <= 0)
			return 0L;
		NeroEnergyStorage storage = ItemEnergyLookup.find(stack);
		if (storage == null)
			return 0L;
		try {
			double ratio = EnergyConversions.neroToForgeRatio();
			long request = ChargeMath.coreItemRequestNe(maxFe, ratio, storage.getAmount(), storage.getCapacity());
			if (request <= 0)
				return 0L;
			// The clamp stops a storage that reports more than requested, or a negative amount,
			// from inflating the result.
			long accepted = ChargeMath.clampAccepted(storage.insert(request, simulate), request);
			return ChargeMath.acceptedFe(accepted, ratio, maxFe);
		} catch (RuntimeException failure) {
			if (REPORTED.compareAndSet(false, true))
				NeroTechCommon.LOGGER.warn(
						"[NeroTech] Item energy storage {} failed while charging ({}); skipping it",
						storage.getClass().getName(), failure.getClass().getName());
			return 0L;
		}
	}
}
