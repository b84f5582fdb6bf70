package za.co.weldedor.nerotech.machine;

import java.util.Locale;

/**
 * A machine's current state.
 *
 * <p>The display label is a translation key, never a name.
 */
public enum MachineStatus {
    RUNNING,
    IDLE,
    STARVED,
    BLOCKED,
    THROTTLED,
    NO_ENERGY,
    UNFORMED,
    UNPAID;

    /**
     * Cached once, so byOrdinal does not copy the array on every call.
     */
    public static final MachineStatus[] VALUES = values();

    /** The status at {@code ordinal}, or {@link #IDLE} when it is out of range. */
    public static MachineStatus byOrdinal(int ordinal) {
        // A bad ordinal, from stored or synced data for example, falls back to IDLE instead of
        // throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : IDLE;
    }

    public String translationKey() {
        // Locale.ROOT keeps the key the same in every locale, so NO_ENERGY always becomes
        // "no_energy".
        return "nerotech.analytics.status." + name().toLowerCase(Locale.ROOT);
    }
}
