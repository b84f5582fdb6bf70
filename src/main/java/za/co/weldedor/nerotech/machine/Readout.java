package za.co.weldedor.nerotech.machine;

/**
 * How a machine's working state reads to an observer standing at it, derived
 * from a {@link MachineStatus} and a heat bucket.
 *
 * <p>Values are looked up by ordinal in {@link #byOrdinal}, so the order matters.
 */
public enum Readout {
    /** Nothing is happening. */
    REST,
    /** Running. */
    WORK,
    /** Any status other than running, idle or throttled. */
    STALL,
    /** Throttled, or the heat bucket has reached {@link #HOT_FROM_BUCKET}. */
    HOT;

    /** The heat bucket from which the readout is {@link #HOT}. */
    public static final int HOT_FROM_BUCKET = 4;

    /**
     * The array is cached once, because values() builds a new copy on each call.
     */
    private static final Readout[] VALUES = values();

    /**
     * The readout for a status and heat bucket. Heat wins over everything,
     * including a machine that is otherwise running.
     */
    public static Readout of(MachineStatus status, int heatBucket) {
        // This heat check comes before the null test, so a null status at a hot bucket still reads
        // HOT.
        if (status == MachineStatus.THROTTLED || heatBucket >= HOT_FROM_BUCKET) {
            return HOT;
        }
        if (status == null) return REST;
        return switch (status) {
            case RUNNING -> WORK;
            case IDLE -> REST;
            default -> STALL;
        };
    }

    /** True when the machine has no energy. */
    public static boolean dark(MachineStatus status) {
        return status == MachineStatus.NO_ENERGY;
    }

    public static Readout byOrdinal(int ordinal) {
        // An ordinal out of range reads as REST instead of throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : REST;
    }
}
