package za.co.weldedor.nerotech.machine;

/**
 * Smooths the server's coarse progress samples into a value that moves every
 * render frame.
 *
 * Between syncs the progress is extrapolated from the last sample at the
 * synced step per tick while running, capped at the full length.
 */
public final class ProgressEasing {

    /** Authoritative (server-truth) state from the last sync. */
    private int syncedProgress;
    private int syncedMax;
    private int step;

    /** Whether the extrapolation advances between syncs. */
    private boolean running;

    /** {@code Long.MIN_VALUE} until the next render sets it from the game time. */
    private long syncTime = Long.MIN_VALUE;
    private long lastTick = Long.MIN_VALUE;

    /**
     * The easing endpoints. {@code prev} is the target as of the previous game
     * tick and {@code curr} the target as of the current one; the rendered
     * fraction is {@code prev + (curr - prev) * partialTick}, which keeps the
     * value linear within every tick.
     */
    private float prev;
    private float curr;

    /**
     * Record an authoritative progress sample. The extrapolation clock
     * restarts at the next render; a sample behind the displayed value snaps
     * the display down to it.
     */
    public void sync(int progress, int max, int step, boolean running) {
        this.syncedProgress = Math.max(0, progress);
        this.syncedMax = Math.max(0, max);
        this.step = Math.max(0, step);
        this.running = running;
        // The extrapolation is not restarted here; resetting to the sentinel makes the next
        // fraction call restart it from that call's game time.
        syncTime = Long.MIN_VALUE;
        float target = target(0);
        // Only a backwards step snaps at once. A forward one is picked up by the next fraction
        // call, which reseeds both endpoints from the new sample.
        if (target < curr) {
            prev = target;
            curr = target;
        }
    }

    /**
     * The displayed fill fraction in {@code [0, 1]}, advanced to the current
     * game time and interpolated to {@code partialTick}.
     */
    public float fraction(long gameTime, float partialTick) {
        if (syncTime == Long.MIN_VALUE) {
            syncTime = gameTime;
            lastTick = gameTime;
            curr = target(0);
            prev = curr;
        } else if (gameTime != lastTick) {
            // After a gap of more than one tick, the endpoint for the previous tick is recomputed
            // so the current tick still interpolates over one tick of travel.
            prev = (gameTime - lastTick == 1) ? curr : target(gameTime - 1 - syncTime);
            curr = target(gameTime - syncTime);
            lastTick = gameTime;
        }
        float t = Math.max(0f, Math.min(1f, partialTick));
        return prev + (curr - prev) * t;
    }

    /** The extrapolated target at {@code elapsedSinceSync} game ticks, never past full. */
    float target(long elapsedSinceSync) {
        if (syncedMax <= 0) return 0f;
        // The cast to long keeps step times elapsed from overflowing int. Example: progress 40,
        // step 2, 5 ticks elapsed gives 50; with max 100 that is 0.5.
        long p = syncedProgress + (running ? (long) step * Math.max(0, elapsedSinceSync) : 0L);
        // A max of zero or less is already handled above, so this division never divides by zero.
        return Math.min(1f, (float) p / syncedMax);
    }
}
