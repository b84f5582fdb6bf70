/*
 * Token bucket: available refills by perTick for each elapsed tick up to burst, and spend removes
 * tokens without going below zero.
 */
package za.co.weldedor.nerotech.machine.utility;

public final class ChargeBudget {

	private long tokens;
	private long lastTick = Long.MIN_VALUE;

	public long available(long gameTime, long perTick, long burst) {
		long cap = Math.max(0, burst);
		// On the first call, or if game time goes backwards, the bucket resets to full.
		if (lastTick == Long.MIN_VALUE || gameTime < lastTick) {

			tokens = cap;
		} else {
			if (gameTime > lastTick) {
				long elapsed = gameTime - lastTick;
				long per = Math.max(0, perTick);
				long refill = per == 0 ? 0
						: (elapsed >= (cap / per + 1) ? cap : elapsed * per);
				tokens = Math.min(cap, tokens + refill);
			}
		}

		tokens = Math.min(tokens, cap);
		lastTick = gameTime;
		return tokens;
	}

	public void spend(long amount) {
		if (amount > 0)
			tokens = Math.max(0, tokens - amount);
	}
}
