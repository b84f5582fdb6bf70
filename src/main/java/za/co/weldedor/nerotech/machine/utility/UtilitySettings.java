package za.co.weldedor.nerotech.machine.utility;

import za.co.weldedor.nerotech.config.NeroTechConfig;

/**
 * Induction charger and annunciator panel values, read from {@link NeroTechConfig}.
 */
public final class UtilitySettings {
	/**
	 * No instances. Nothing is cached here, so each call reads NeroTechConfig again.
	 */
	private UtilitySettings() {}

	// ---- Induction charger: whether it charges players, its reach and its rate. ----
	public static boolean inductionChargePlayers() { return NeroTechConfig.inductionChargePlayers(); }
	/**
	 * The radius and per-tick rate are returned as the config gives them; no bounds are applied
	 * here.
	 */
	public static int inductionChargerRadius() { return NeroTechConfig.inductionChargerRadius(); }
	public static int inductionChargerTransferPerTick() { return NeroTechConfig.inductionChargerTransferPerTick(); }

	// ---- Annunciator panel: refresh cadence and alarm sound. ----
	public static int annunciatorRefreshTicks() { return NeroTechConfig.annunciatorRefreshTicks(); }
	public static boolean annunciatorAlarmSound() { return NeroTechConfig.annunciatorAlarmSound(); }
}
