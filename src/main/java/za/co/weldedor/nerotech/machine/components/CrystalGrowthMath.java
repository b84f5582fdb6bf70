package za.co.weldedor.nerotech.machine.components;

/**
 * Crystal-grower growth-rate math in permille (1000 = the recipe nominal 1:1).
 *
 * <p>The base rate is nominal when powered and a configured fraction of nominal when unpowered.
 * Below the cold threshold a bonus proportional to how far the ambient heat sits below it is
 * added, capped at the configured maximum.</p>
 */
public final class CrystalGrowthMath {

	/** The unit of "recipe nominal growth" — one point of progress accrues per 1000 permille. */
	public static final int NOMINAL = 1000;

	/** Upper bound on the cold bonus in permille. */
	public static final int MAX_COLD_BONUS = 4000;

	private CrystalGrowthMath() {
	}

	/**
	 * Cold-bonus permille above nominal: {@code 0} at or above the threshold, growing linearly
	 * with how far the ambient is below it, capped at {@code capPermille}.
	 */
	public static int coldBonus(int ambient, int threshold, int perHeatPermille, int capPermille) {
		int cap = clamp(capPermille, 0, MAX_COLD_BONUS);
		int perHeat = clamp(perHeatPermille, 0, 1000);
		// The subtraction is done as a long so extreme ambient and threshold values cannot
		// overflow.
		long below = (long) threshold - ambient; // <= 0 at or above the threshold
		if (below <= 0 || perHeat == 0 || cap == 0) {
			return 0;
		}
		// Example: 5 heat below the threshold at 200 per heat gives 1000, as long as the cap
		// allows it.
		return (int) Math.min(cap, below * perHeat);
	}

	/**
	 * The growth rate in permille with every parameter explicit: nominal when powered, the
	 * unpowered fraction otherwise, scaled up by the cold bonus.
	 */
	public static int ratePermille(boolean powered, int ambient,
			int unpoweredPermille, int threshold, int perHeatPermille, int capPermille) {
		// Powered growth is always at least nominal. Unpowered growth never exceeds nominal before
		// the bonus is applied.
		int base = powered ? NOMINAL : clamp(unpoweredPermille, 0, NOMINAL);
		int bonus = coldBonus(ambient, threshold, perHeatPermille, capPermille);
		// The bonus scales the base rather than adding to it. Example: an unpowered base of 250
		// with a bonus of 1000 gives 500. At most the rate is 5× the base.
		return (int) ((long) base * (NOMINAL + bonus) / NOMINAL);
	}

	/** With the configured settings. */
	public static int ratePermille(boolean powered, int ambient) {
		return ratePermille(powered, ambient, ComponentsSettings.crystalGrowerUnpoweredPermille(),
				ComponentsSettings.crystalGrowerColdThreshold(),
				ComponentsSettings.crystalGrowerColdBonusPerHeatPermille(),
				ComponentsSettings.crystalGrowerColdBonusCapPermille());
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
