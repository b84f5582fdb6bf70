/*
 * Bitmask helpers for the annunciator panel. They merge alarm masks from several machines, turn a
 * mask into a comparator strength, find alarms that have just been raised, and track how long each
 * one has been raised. Bits above the five in ALL are dropped throughout.
 */
package za.co.weldedor.nerotech.machine.utility;

import za.co.weldedor.nerotech.machine.MachineAlarms;

public final class AnnunciatorMath {

	public static final int CHANNEL_COUNT = 6;

	public static final int CHANNEL_ANY = 0;

	public static final int STRENGTH_PER_ALARM = 3;

	public static final int ALL = 0b11111;

	public static final int FRESH_TICKS = 100;

	private AnnunciatorMath() {
	}

	public static int aggregate(int... masks) {
		int out = 0;
		for (int mask : masks)
			out |= mask;
		return out & ALL;
	}

	public static int comparator(int mask, int channel) {
		int lit = mask & ALL;
		if (channel <= CHANNEL_ANY || channel >= CHANNEL_COUNT)
			return Math.min(15, STRENGTH_PER_ALARM * Integer.bitCount(lit));
		// Channels 1 to 5 each read bit channel-1, so channel 2 reads bit 1 and gives either 15 or
		// 0.
		return (lit & (1 << (channel - 1))) != 0 ? 15 : 0;
	}

	public static int risen(int previous, int current) {
		return current & ~previous & ALL;
	}

	public static int nextChannel(int channel) {
		return Math.floorMod(channel + 1, CHANNEL_COUNT);
	}

	public static int sanitizeChannel(int channel) {
		return channel >= 0 && channel < CHANNEL_COUNT ? channel : CHANNEL_ANY;
	}

	public static String channelId(int channel) {
		int c = sanitizeChannel(channel);
		return c == CHANNEL_ANY ? "any" : MachineAlarms.IDS[c - 1];
	}

	/**
	 * Stamps risenAt in place for each bit that just rose. A bit then stays fresh while it is
	 * still set and fewer than FRESH_TICKS have passed since its stamp.
	 */
	public static int fresh(int previous, int current, long[] risenAt, long gameTime) {
		int up = risen(previous, current);
		int out = 0;
		for (int bit = 0; bit < MachineAlarms.COUNT
				&& bit < risenAt.length; bit++) {
			int flag = 1 << bit;
			if ((up & flag) != 0)
				risenAt[bit] = gameTime;
			if ((current & flag) != 0 && gameTime - risenAt[bit] < FRESH_TICKS)
				out |= flag;
		}
		return out;
	}
}
