/*
 * Arithmetic for charging: cube-shaped range checks, drawing from several sources up to a limit,
 * and NE/FE conversions. Conversions floor or ceil with a 1e-9 tolerance, and results that reach
 * Long.MAX_VALUE are clamped there.
 */
package za.co.weldedor.nerotech.machine.utility;

public final class ChargeMath {

	private ChargeMath() {}

	public static final int PASS_TICKS = 20;

	public static boolean inBox(long ax, long ay, long az, long bx, long by, long bz, int radius) {
		if (radius < 0)
			return false;
		return Math.abs(ax - bx) <= radius
				&& Math.abs(ay - by) <= radius
				&& Math.abs(az - bz) <= radius;
	}

	/**
	 * Sources are drawn in order until max is met; simulate consults only available(). With max
	 * 100 and two sources each offering 60, the first gives 60 and the second 40. A take that
	 * returns less counts only what it returned.
	 */
	public static long offer(long max, boolean simulate, Iterable<? extends Source> sources) {
		if (max <= 0)
			return 0;
		long remaining = max;
		for (Source source : sources) {
			if (remaining <= 0)
				break;
			long give = Math.min(remaining, Math.max(0, source.available()));
			if (give <= 0)
				continue;
			if (!simulate)
				give = Math.max(0, Math.min(give, source.take(give)));
			remaining -= give;
		}
		return max - remaining;
	}

	public static long neToFeFloor(long ne, double ratio) {
		if (ne <= 0 || ratio <= 0)
			return 0;
		// The 1e-9 keeps a product such as 2.9999999999 from flooring to 2.
		double fe = Math.floor(ne * ratio + 1e-9);
		return fe >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) fe;
	}

	public static long feToNeCeil(long fe, double ratio) {
		if (fe <= 0 || !(ratio > 0))
			return 0;
		double ne = Math.ceil(fe / ratio - 1e-9);
		// Any positive FE costs at least 1 NE.
		return Math.max(1, ne >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) ne);
	}

	public static long feOfferToNe(long maxFe, double ratio) {
		if (maxFe <= 0 || ratio <= 0)
			return 0;
		double ne = Math.floor(maxFe / ratio + 1e-9);
		return ne >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) ne;
	}

	/**
	 * Turns the NE an item accepted back into FE, rounding up but never past maxFe. With ratio
	 * 2.5, 3 NE gives 7.5, which rounds up to 8.
	 */
	public static long acceptedFe(long ne, double ratio, long maxFe) {
		if (ne <= 0 || ratio <= 0 || maxFe <= 0)
			return 0;
		double fe = Math.ceil(ne * ratio - 1e-9);
		return Math.min(maxFe, fe >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) fe);
	}

	/**
	 * Caps the NE offered from maxFe at the room left in the item; a negative stored amount counts
	 * as empty. With maxFe 100, ratio 4, stored 90 and capacity 100, the offer of 25 is cut to a
	 * room of 10.
	 */
	public static long coreItemRequestNe(long maxFe, double ratio, long stored, long capacity) {
		long offer = feOfferToNe(maxFe, ratio);
		if (offer <= 0 || capacity <= 0)
			return 0;
		long room = capacity - Math.max(0, stored);
		if (room <= 0)
			return 0;
		return Math.min(offer, room);
	}

	public static long clampAccepted(long reported, long requested) {
		if (reported <= 0 || requested <= 0)
			return 0;
		return Math.min(reported, requested);
	}

	public static long scaledPerTick(long perTick, double factor) {
		if (perTick <= 0 || factor <= 0)
			return 0;
		double scaled = perTick * factor;
		// Caps the per-tick value so that PASS_TICKS ticks of it still fit in a long.
		long cap = Long.MAX_VALUE / PASS_TICKS;
		return scaled >= cap ? cap : (long) Math.floor(scaled);
	}

	public interface Source {
		long available();

		long take(long amount);
	}
}
