package za.co.weldedor.nerotech.client;

import java.util.Locale;

/**
 * Pure, Minecraft-free maths for the machine status gauges.
 */
public final class GaugeMath {

	/** One game tick is 0.05s; all per-tick rates convert with this factor. */
	public static final int TICKS_PER_SECOND = 20;

	private GaugeMath() {}

	/** {@code 1234567 -> "1,234,567"}. */
	public static String grouped(long value) {
		return String.format(Locale.ROOT, "%,d", value);
	}

	/**
	 * Compact scale without a unit baked in, so callers can append their own.
	 *
	 * <p>{@code 950 -> "950"}, {@code 15_000 -> "15k"},
	 * {@code 1_500_000 -> "1.5M"}, {@code 2_500_000_000L -> "2.5G"}.
	 */
	public static String compact(long value) {
		// Math.abs of Long.MIN_VALUE stays negative, so this case borrows MAX_VALUE's text, which
		// differs only in the last digit and rounds the same.
		if (value == Long.MIN_VALUE) return "-" + compact(Long.MAX_VALUE);
		long a = Math.abs(value);
		String sign = value < 0 ? "-" : "";
		if (a < 1000) return sign + a;
		String[] suffix = {"k", "M", "G", "T", "P", "E"};
		double v = a;
		int i = -1;
		// The cap on i keeps the suffix index in range; a long never exceeds the "E" scale anyway.
		while (v >= 1000 && i < suffix.length - 1) {
			v /= 1000;
			i++;
		}
		// Carry over where rounding would reach 1000, so values never render as "1000k".
		if (v >= 999.5 && i < suffix.length - 1) {
			v /= 1000;
			i++;
		}
		// One decimal below 100 keeps about three significant digits: "1.5M" but "150M".
		int places = v < 100 ? 1 : 0;
		return sign + decimal(v, places) + suffix[i];
	}

	/**
	 * Signed rate: the magnitude is abbreviated like the amounts ("+1.5k"),
	 * small rates stay one-decimal precise and near-zero renders a bare "0".
	 *
	 * <p>{@code signedRate(7.25) -> "+7.3"}, {@code signedRate(1500) -> "+1.5k"},
	 * {@code signedRate(-120) -> "-120"}, {@code signedRate(0.01) -> "0"}.
	 */
	public static String signedRate(double perUnit) {
		if (Double.isNaN(perUnit) || Double.isInfinite(perUnit)) return "0";
		double mag = Math.abs(perUnit);
		// Anything that would round to "0.0" prints a bare "0" with no sign.
		if (mag < 0.05) return "0";
		String body;
		if (mag < 10) {
			body = decimal(mag, 1);
		} else if (mag < 1000) {
			body = Long.toString(Math.round(mag));
		} else {
			// Above 1000 the magnitude is rounded to a long first, so compact never sees a
			// fraction.
			body = compact(Math.round(mag));
		}
		return (perUnit > 0 ? "+" : "-") + body;
	}

	/**
	 * Unsigned rate: no sign is printed, but magnitudes still get the compact
	 * treatment.
	 *
	 * <p>{@code rate(60) -> "60"}, {@code rate(-120) -> "120"}, {@code rate(0) -> "0"}.
	 */
	public static String rate(double perUnit) {
		String signed = signedRate(Math.abs(perUnit));
		// A magnitude below the cutoff yields "0", which has no sign to strip.
		return signed.startsWith("+") ? signed.substring(1) : signed;
	}

	/** {@code percent(1, 10) -> 10}. Clamped to 0-100. */
	public static int percent(long amount, long capacity) {
		if (capacity <= 0) return 0;
		// Negative amounts count as empty; amounts above capacity clamp to 100 below.
		long p = Math.round(Math.max(0, amount) * 100.0 / capacity);
		return (int) Math.max(0, Math.min(100, p));
	}

	/**
	 * Recovers an amount from a per-mille fraction of {@code capacity}; the
	 * per-mille is clamped to 0-1000.
	 *
	 * <p>{@code fromPermille(250, cap) -> cap / 4}, {@code fromPermille(1000, cap) -> cap}.
	 */
	public static long fromPermille(int permille, long capacity) {
		if (capacity <= 0) return 0;
		int p = Math.max(0, Math.min(1000, permille));
		// Example: permille 250 of capacity 4000 gives 4000 * 0.25 = 1000.
		return Math.round(capacity * (p / 1000.0));
	}

	/**
	 * Milli-buckets to whole units. {@code units(1500, 1000) -> 1.5}.
	 * Zero/negative denominations degrade to {@code 0} rather than dividing
	 * its way to infinity.
	 */
	public static double units(long mb, int unitMb) {
		if (unitMb <= 0) return 0;
		return (double) mb / unitMb;
	}

	/**
	 * Compact count of units: one decimal under 1000 ({@code "1.5"}),
	 * abbreviated above ({@code "1.5k"}).
	 *
	 * <p>{@code unitCount(1500) -> "1.5k"}, {@code unitCount(63.5) -> "63.5"},
	 * {@code unitCount(1) -> "1"}, {@code unitCount(0.04) -> "0"}.
	 */
	public static String unitCount(double units) {
		if (units < 0) return "-" + unitCount(-units);
		if (units >= 1000) return compact(Math.round(units));
		// Example: 63.46 rounds to 63.5 and keeps a decimal; 0.96 rounds to 1.0 and prints "1".
		double rounded = Math.round(units * 10) / 10.0;
		return decimal(rounded, rounded == Math.rint(rounded) ? 0 : 1);
	}

	/**
	 * Ticks until the fill reaches full (rising) or empty (falling) at
	 * {@code permillePerTick}, or {@code -1} when there is no usable rate.
	 *
	 * <p>{@code ticksRemaining(500, 0.5) -> 1000}, {@code ticksRemaining(500, -0.5) -> 1000}.
	 */
	public static long ticksRemaining(int fillPermille, double permillePerTick) {
		if (Double.isNaN(permillePerTick) || Math.abs(permillePerTick) < 1e-6) return -1;
		int fill = Math.max(0, Math.min(1000, fillPermille));
		// Example: fill 500 at +0.5 per tick needs (1000 - 500) / 0.5 = 1000 ticks; at -0.5 it
		// needs 500 / 0.5 = 1000.
		double ticks = permillePerTick > 0 ? (1000 - fill) / permillePerTick : fill / -permillePerTick;
		// Rounds up so a partial tick still counts as one tick left.
		return (long) Math.ceil(ticks);
	}

	/**
	 * Game-time duration: one decimal below ten seconds ({@code "0.2s"}), whole
	 * seconds below a minute ({@code "45s"}), minutes and seconds below an hour
	 * and hours and minutes beyond. A negative value (unknown) renders {@code "?"}.
	 *
	 * <p>{@code duration(40) -> "2s"}, {@code duration(200) -> "10s"},
	 * {@code duration(1200) -> "1m 00s"}, {@code duration(9000) -> "7m 30s"},
	 * {@code duration(2 * 72000) -> "2h 00m"}, {@code duration(4) -> "0.2s"}.
	 */
	public static String duration(long ticks) {
		if (ticks < 0) return "?";
		double seconds = ticks / (double) TICKS_PER_SECOND;
		// Rounds up to a tenth with a floor of 0.1, so zero or a few ticks show "0.1s" rather than
		// "0s".
		if (seconds < 10) return decimal(Math.max(0.1, Math.ceil(seconds * 10) / 10.0), 1) + "s";
		// Whole seconds round up, so 201 ticks (10.05s) show "11s".
		long s = (long) Math.ceil(seconds);
		if (s < 60) return s + "s";
		if (s < 3600) return String.format(Locale.ROOT, "%dm %02ds", s / 60, s % 60);
		return String.format(Locale.ROOT, "%dh %02dm", s / 3600, (s % 3600) / 60);
	}

	/**
	 * Tendency from a per-second rate: {@code 1} up, {@code -1} down,
	 * {@code 0} flat inside the deadband.
	 *
	 * <p>{@code trend(25, 1) -> 1}, {@code trend(-25, 1) -> -1}, {@code trend(1, 1) -> 0}.
	 */
	public static int trend(double perSecond, double deadband) {
		if (Double.isNaN(perSecond) || Math.abs(perSecond) <= Math.abs(deadband)) return 0;
		return perSecond > 0 ? 1 : -1;
	}

	/** Clamp a counter to int range. */
	public static int clampInt(long value) {
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
	}

	private static String decimal(double value, int places) {
		String s = String.format(Locale.ROOT, "%." + places + "f", value);
		// Trailing ".0" reads as noise ("2.0" vs "2"); drop it.
		if (places > 0 && s.endsWith(".0")) s = s.substring(0, s.length() - 2);
		return s;
	}

	/**
	 * Short window of {@code (gameTick, value)} samples with smoothed per-tick
	 * rates.
	 *
	 * <p>Three guards keep the slope honest:
	 * <ul>
	 *   <li>{@link #WINDOW_TICKS} of slope, so one slow tick can't swing a gauge;</li>
	 *   <li>at least two distinct ticks on the clock, so no rate is ever
	 *       infinite;</li>
	 *   <li>a {@link #GAP_TICKS} time-window reset (and an optional jump-reset),
	 *       so a slope can never stretch across an unobserved gap.</li>
	 * </ul>
	 */
	public static final class RateWindow {

		public static final int WINDOW_TICKS = 20;
		/** A sample arriving this long after the previous one starts a fresh window. */
		public static final int GAP_TICKS = 40;

		private final long[] ticks = new long[WINDOW_TICKS + 1];
		private final long[] values = new long[WINDOW_TICKS + 1];
		private final long jumpReset;
		private int head;
		private int size;

		public RateWindow() {
			this(Long.MAX_VALUE);
		}

		/**
		 * @param jumpReset delta magnitude treated as a discontinuity that
		 *            restarts the window instead of a flow; zero or negative
		 *            disables the jump check.
		 */
		public RateWindow(long jumpReset) {
			this.jumpReset = jumpReset <= 0 ? Long.MAX_VALUE : jumpReset;
		}

		/** Record one observation. Non-monotonic ticks, gaps and jumps reset the window. */
		public void sample(long tick, long value) {
			if (size > 0) {
				int last = Math.floorMod(head - 1, ticks.length);
				long lastTick = ticks[last];
				// A repeat on the same tick is dropped, keeping the newest value from that tick
				// unchanged and ticks strictly rising.
				if (tick == lastTick) return; // same tick re-observed
				long delta = value - values[last];
				// The jump check is skipped when disabled, since any delta would fall under
				// MAX_VALUE anyway.
				if (tick < lastTick || tick - lastTick >= GAP_TICKS || jumpReset != Long.MAX_VALUE && Math.abs(delta) > jumpReset) {
					reset();
				}
			}
			ticks[head] = tick;
			values[head] = value;
			head = (head + 1) % ticks.length;
			// Capacity is WINDOW_TICKS + 1 slots, enough for one sample per tick across a full
			// window.
			size = Math.min(ticks.length, size + 1);
			while (size > 2 && tick - ticks[oldestIndex()] > WINDOW_TICKS) size--;
		}

		public void reset() {
			size = 0;
			head = 0;
		}

		public int size() {
			return size;
		}

		/** Game ticks covered by the samples; {@code <= 0} means no slope yet. */
		public long span() {
			if (size < 2) return 0;
			// Only the newest and oldest samples set the span; the ones between are not averaged.
			return ticks[Math.floorMod(head - 1, ticks.length)] - ticks[oldestIndex()];
		}

		/** Smoothed per-tick rate; {@code 0} until two distinct ticks exist. */
		public double perTick() {
			long span = span();
			if (span <= 0) return 0;
			long newest = values[Math.floorMod(head - 1, ticks.length)];
			long oldest = values[oldestIndex()];
			return (double) (newest - oldest) / span;
		}

		public double perSecond() {
			return perTick() * TICKS_PER_SECOND;
		}

		private int oldestIndex() {
			// floorMod keeps the index non-negative when head has wrapped behind size.
			return Math.floorMod(head - size, ticks.length);
		}
	}
}
