package za.co.weldedor.nerotech.machine.heat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A flat index of heat runs: connected chains of heat pipes, rebuilt from
 * neighbour scans on demand and dissolved when the world changes.
 *
 * <p>When a run dissolves, its heat is split evenly across its pipes and kept
 * as pending heat per position; a later rebuild that absorbs those pipes
 * collects it again. Pending heat not claimed within {@link #PENDING_TTL}
 * ticks is dropped.</p>
 */
public final class HeatRunIndex {

    /** Pending heat older than this (in ticks) is discarded unclaimed. */
    public static final long PENDING_TTL = 400L;

    /** Age (in ticks) after which a run is rebuilt from scratch. */
    public static final long MAX_AGE = 1200L;

    /** Block and state reads an index needs, so it can be driven by a synthetic world. */
    public interface Topology {
        /** {@code true} if {@code pos} holds a heat pipe. */
        boolean isPipe(long pos);

        /** The pipe's heat level, {@code 0..3}. */
        int level(long pos);

        /** {@code pos} moved one block in {@code dir} (a {@link net.minecraft.core.Direction} ordinal). */
        long offset(long pos, int dir);
    }

    /** One connected chain of pipes and the heat they share. */
    public static final class Run {
        private final long anchor;
        private final long[] pipes;
        private final long builtAt;
        /**
         * Package-private so the index can read and zero the bucket without the clamping setter.
         */
        long heat;
        long nextExchange;
        int shownLevel;
        /**
         * The heat endpoints touching this run, as
         * {@code (packed BlockPos, Direction ordinal)} pairs.
         */
        long[] endpoints = new long[0];

        Run(long anchor, long[] pipes, long heat, long builtAt, int shownLevel) {
            this.anchor = anchor;
            this.pipes = pipes;
            this.heat = heat;
            this.builtAt = builtAt;
            this.shownLevel = shownLevel;
        }

        /** The pipe the run was resolved from; it hosts the run's exchange. */
        public long anchor() {
            return anchor;
        }

        /** The member pipe keys, anchor first. */
        public long[] pipes() {
            return pipes;
        }

        public int size() {
            return pipes.length;
        }

        /** The run's one shared bucket. */
        public long heat() {
            return heat;
        }

        /** Set the shared bucket, never below zero. */
        public void heat(long value) {
            this.heat = Math.max(0, value);
        }

        /** Game time this run was built; the age-out clock runs from here. */
        public long builtAt() {
            return builtAt;
        }

        /** Game time the next exchange pass is due. */
        public long nextExchange() {
            return nextExchange;
        }

        public void nextExchange(long tick) {
            this.nextExchange = tick;
        }

        public int shownLevel() {
            return shownLevel;
        }

        public void shownLevel(int level) {
            this.shownLevel = level;
        }

        public long[] endpoints() {
            return endpoints;
        }

        public void endpoints(long[] endpoints) {
            // A null list is stored as empty so the exchange loop never sees null.
            this.endpoints = endpoints == null ? new long[0] : endpoints;
        }
    }

    /** position key -> its run. */
    private final Map<Long, Run> byPipe = new HashMap<>();
    /** position key -> (pending heat, stamped game time). */
    private final Map<Long, long[]> pending = new HashMap<>();

    /** The run containing {@code pos}, or {@code null} if it is unknown. */
    public Run runAt(long pos) {
        return byPipe.get(pos);
    }

    /** Number of pipes assigned to a run. */
    public int trackedPipes() {
        return byPipe.size();
    }

    /** Number of pipes currently holding pending heat. */
    public int pendingCount() {
        return pending.size();
    }

    /**
     * Drop the whole run containing {@code pos}, banking all of its heat as
     * pending, for a rebuild on next contact.
     */
    public void invalidate(long pos, long now) {
        final Run run = byPipe.get(pos);
        if (run != null) {
            dissolve(run, now);
        }
    }

    /** Dissolve the run containing {@code pos} and discard the pending heat at {@code pos}. */
    public void remove(long pos, long now) {
        invalidate(pos, now);
        pending.remove(pos);
    }

    /** Fold a no-longer-valid run into per-pipe pending heat, keyed by position, and forget it. */
    public void dissolve(Run run, long now) {
        // Integer division drops the remainder, e.g. 10 heat over 3 pipes banks 3 each and 1 is
        // lost.
        final long share = run.size() == 0 ? 0 : run.heat / run.size();
        for (long p : run.pipes) {
            // A pipe already reassigned to another run keeps that assignment.
            if (byPipe.get(p) == run) {
                byPipe.remove(p);
            }
            final long[] old = pending.get(p);
            final long carried = old == null ? 0 : old[0];
            // Shares add to any heat already pending at the same position and restamp its time,
            // restarting the TTL.
            pending.put(p, new long[]{carried + share, now});
        }
        // Zeroed so a stale reference to the dissolved run cannot still report or exchange heat.
        run.heat = 0;
    }

    /**
     * The run containing {@code start}, building it by a flood fill over
     * unassigned pipes if there is none.
     *
     * <p>Every pipe absorbed takes its pending heat with it; pipes without
     * pending heat are seeded from their shown level. The fill stops at
     * {@code cap} pipes.</p>
     */
    public Run resolve(long start, Topology topo, int cap, int capacity, long now) {
        // An existing run is returned as-is, even when start is not its anchor.
        final Run existing = byPipe.get(start);
        if (existing != null) {
            return existing;
        }
        if (!topo.isPipe(start)) {
            return null;
        }
        // Expired pending heat is dropped before the fill so it cannot be absorbed.
        prune(now);

        final List<Long> found = new ArrayList<>();
        final Set<Long> seen = new HashSet<>();
        final ArrayDeque<Long> queue = new ArrayDeque<>();
        queue.add(start);
        seen.add(start);
        // The fill stops at cap pipes, minimum 1; pipes past the cap stay unassigned and later
        // form their own runs.
        while (!queue.isEmpty() && found.size() < Math.max(1, cap)) {
            final long p = queue.poll();
            found.add(p);
            for (int dir = 0; dir < 6; dir++) {
                final long q = topo.offset(p, dir);
                // Pipes already in another run are not crossed, so runs never overlap.
                if (seen.add(q) && !byPipe.containsKey(q) && topo.isPipe(q)) {
                    queue.add(q);
                }
            }
        }

        final long[] pipes = new long[found.size()];
        long heat = 0;
        final int startLevel = topo.level(start);
        for (int i = 0; i < pipes.length; i++) {
            final long p = found.get(i);
            pipes[i] = p;
            final long[] share = pending.remove(p);
            // Pending heat is removed as it is claimed, so it cannot be counted twice.
            heat += share != null ? share[0]
                    : HeatRunMath.seedForLevel(topo.level(p), capacity);
        }
        // The start level is recorded as shown so the first push skips an unchanged level.
        final Run run = new Run(start, pipes, heat, now, startLevel);
        for (long p : pipes) {
            byPipe.put(p, run);
        }
        return run;
    }

    /** Whether {@code run} has reached {@link #MAX_AGE}. */
    public static boolean stale(Run run, long now) {
        return now - run.builtAt >= MAX_AGE;
    }

    private void prune(long now) {
        if (pending.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<Long, long[]>> it = pending.entrySet().iterator();
        while (it.hasNext()) {
            // Strictly older than PENDING_TTL: an entry exactly 400 ticks old survives.
            if (now - it.next().getValue()[1] > PENDING_TTL) {
                it.remove();
            }
        }
    }

    /** Total heat held across all runs and pending. */
    public long heldHeat() {
        long total = 0;
        // Runs are deduplicated because each run appears once per member pipe.
        for (Run run : new HashSet<>(byPipe.values())) {
            total += run.heat;
        }
        for (long[] share : pending.values()) {
            total += share[0];
        }
        return total;
    }
}
