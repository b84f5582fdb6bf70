package za.co.weldedor.nerotech.machine.utility;

import za.co.weldedor.nerotech.machine.NeroTechMachineBlockEntity;
import za.co.weldedor.nerotech.machine.ProcessingMachineBlockEntity;

/**
 * The Utility Suite's menu sync-slot mapping. Chargers use slots 21–22 (reach, rate); the
 * panel uses the same slots for its watched count and alarm mask.
 */
final class UtilityMenus {
	/** Charger reach in blocks; panel watched count. */
	static final int X_UTILITY_A = 21;
	/** Charger rate per tick; panel alarm mask. */
	static final int X_UTILITY_B = 22;

	private UtilityMenus() {
	}

	/** Suite slots; status and idle detail at 0 and 1; everything else -1 / 0. */
	static int extraData(NeroTechMachineBlockEntity machine, int index) {
		if (index == X_UTILITY_A || index == X_UTILITY_B) {
			if (machine instanceof InductionChargerBlockEntity charger) {
				long value = index == X_UTILITY_A ? charger.reach() : charger.ratePerTick();
				// Clamped to 0..Short.MAX_VALUE, as the synced value travels as a short; a larger
				// rate shows as 32767.
				return (int) Math.max(0L, Math.min(Short.MAX_VALUE, value));
			}
			if (machine instanceof AnnunciatorPanelBlockEntity panel) {
				return index == X_UTILITY_A ? panel.watchedCount() : panel.alarmMask();
			}
			return 0;
		}
		if (index == ProcessingMachineBlockEntity.X_STATUS) return machine.stats().status().ordinal();
		// Only chargers have idle codes; any other machine sends -1, meaning no detail.
		if (index == ProcessingMachineBlockEntity.X_DETAIL) return machine instanceof InductionChargerBlockEntity charger
			? charger.idleCode() : ProcessingMachineBlockEntity.DETAIL_NONE;
		// Every fifth slot from 5 on (5, 10, 15, …) reports -1.
		int t = index - ProcessingMachineBlockEntity.X_TANKS;
		// With t = index - 5, indexes 5, 10, 15 and 20 return -1, and every other unlisted index
		// returns 0.
		if (t >= 0 && t % ProcessingMachineBlockEntity.TANK_STRIDE == 0) return -1;
		return 0;
	}
}
