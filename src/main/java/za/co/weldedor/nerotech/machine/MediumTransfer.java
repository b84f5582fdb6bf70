package za.co.weldedor.nerotech.machine;

import java.util.function.Predicate;

import za.co.weldedor.nerolandcore.sideconfig.SideMode;

/**
 * The pure rules of moving a fluid or gas between an industrial machine and
 * whatever is attached to one of its faces — a neighbouring tank, another
 * machine, a pipe.
 *
 * <p>Kept free of block entities and capabilities: which way the medium flows
 * and how much is decided knowing nothing of Minecraft.
 *
 * <h3>Why {@link #move} simulates first</h3>
 * Both sides are asked read-only first, so the source is only drained by what
 * the sink has room for, and whatever was drained but not accepted is
 * refunded to the source.
 */
public final class MediumTransfer {

    /** How many millibuckets move per face, each move interval. */
    public static final long PER_FACE_BUDGET_MB = 1_000L;

    /** Ticks between moves on a face. */
    public static final int INTERVAL_TICKS = 10;

    private MediumTransfer() {
    }

    /**
     * One side of a transfer: something a medium can be drawn out of or put
     * into.
     */
    public interface Store {
        /** Draw up to {@code amount}; return what came out. */
        long drain(long amount, boolean simulate);

        /** Accept up to {@code amount}; return what was taken in. */
        long fill(long amount, boolean simulate);

        /**
         * Give back an amount that was drained but could not be filled into
         * the target. The default fills it back into this store; a source
         * whose extraction is not reversible can override it.
         */
        default void refund(long amount) {
            fill(amount, false);
        }
    }

    /** Whether this machine is due to act on the given face this tick. */
    public static boolean due(long gameTime, int phase) {
        // floorMod keeps the result non-negative for negative phases. With an interval of 10,
        // phase 3 acts at game times 7, 17, 27 and so on, so faces given different phases act on
        // different ticks.
        return Math.floorMod(gameTime + phase, INTERVAL_TICKS) == 0;
    }

    /** True where a <b>machine</b> face pushes out: its mode allows extraction. */
    public static boolean machinePushes(SideMode mode) {
        return mode != null && mode.canExtract();
    }

    /** True where a <b>machine</b> face pulls in: its mode auto-inputs. */
    public static boolean machinePulls(SideMode mode) {
        return mode != null && mode.autoInputs();
    }

    /** True where a <b>tank</b> face pushes: only in PUSH mode. */
    public static boolean tankPushes(SideMode mode) {
        return mode == SideMode.PUSH;
    }

    /**
     * Move one offer from {@code from} to {@code to}, bounded by {@code budget}.
     *
     * Both sides are <em>simulated</em> before anything is moved, so the sink
     * is never asked to accept more than it has room for and the source is
     * only drained by what the sink could take. What was drained and not
     * filled is refunded. Returns what actually changed hands.
     */
    public static long move(Store from, Store to, long budget) {
        // Returning 0 when source and sink are the same store keeps a store from draining and
        // refilling itself; a non-positive budget moves nothing.
        if (from == null || to == null || from == to || budget <= 0) return 0;

        // What the source could give — read without touching either side.
        long offer = Math.min(budget, from.drain(budget, true));
        if (offer <= 0) return 0;
        // The sink is only offered what the source could give, so room is never larger than offer.
        long room = Math.min(offer, to.fill(offer, true));
        if (room <= 0) return 0;

        // Now move it for real, re-bounded by what each side actually does.
        long drained = Math.min(room, from.drain(room, false));
        if (drained <= 0) return 0;
        // A real fill that returns a negative number counts as zero, so the refund below never
        // exceeds what was drained.
        long filled = Math.max(0, Math.min(drained, to.fill(drained, false)));

        // The real fill may accept less than the simulation promised; put the
        // difference back rather than destroy it.
        if (filled < drained) from.refund(drained - filled);
        return filled;
    }

    /**
     * Move up to {@code perFaceBudget} on each face whose mode passes {@code allowed},
     * in slot order. Returns the total moved.
     *
     * {@code ownStore} is this machine's own store for the medium; the face stores
     * are matched to modes by index, and null faces are skipped.
     */
    public static long exchange(Store ownStore, SideMode[] modes, Store[] faces,
                                long perFaceBudget, Predicate<SideMode> allowed,
                                boolean outward) {
        long moved = 0;
        // Faces beyond the shorter of the two arrays are never visited, so mismatched lengths
        // cannot index out of bounds.
        int slots = Math.min(modes.length, faces.length);
        for (int i = 0; i < slots; i++) {
            Store face = faces[i];
            if (face == null || !allowed.test(modes[i])) continue;
            // outward pushes this machine's store into each face; otherwise each face is drained
            // into it. A face can receive up to a full budget, so the total is at most slots times
            // perFaceBudget.
            moved += outward
                    ? move(ownStore, face, perFaceBudget)
                    : move(face, ownStore, perFaceBudget);
        }
        return moved;
    }
}
