package za.co.weldedor.nerotech.link;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.machine.MachineAlarms;
import za.co.weldedor.nerotech.machine.Readout;

/**
 * The platformless helpers for nearby broadcasts: reach tests, state derivation from the readout,
 * and the JSON shapes of the enrolled list and the pushed alerts, with no Minecraft types.
 */
final class NearbyFormat {

    /** Chebyshev reach in blocks. */
    static final int RADIUS = 128;
    /** Cap on entries in the enrolled pool. */
    static final int MAX_ENTRIES = 128;
    /** Reach in chunks on the x and z axes. */
    static final int CHUNK_RADIUS = 4;

    /** Alarm bits in push precedence order. */
    private static final int[] PRIORITY = {
            MachineAlarms.FAILING, MachineAlarms.OVERHEAT, MachineAlarms.FULL, MachineAlarms.STARVED, MachineAlarms.POLLUTING};

    private NearbyFormat() {}

    /** {@code true} when a block is inside the {@link #RADIUS} Chebyshev cube around the origin (all axes, inclusive). */
    static boolean inReach(int ox, int oy, int oz, int x, int y, int z) {
        // Widened to long so a coordinate difference near the int limits cannot overflow;
        // Math.abs(Integer.MIN_VALUE) would otherwise stay negative and pass the test.
        return Math.abs((long) x - ox) <= RADIUS
                && Math.abs((long) y - oy) <= RADIUS
                && Math.abs((long) z - oz) <= RADIUS;
    }

    /**
     * {@link #inReach} <em>and</em> the block's chunk within {@link #CHUNK_RADIUS} chunks of the
     * origin's on both x and z, so a block inside {@code RADIUS} can still fall outside in chunks.
     */
    static boolean visible(int ox, int oy, int oz, int x, int y, int z) {
        // The shifts use floor division, so negative coordinates map to the right chunk: x = -1 is
        // chunk -1, not 0.
        return inReach(ox, oy, oz, x, y, z)
                && Math.abs((x >> 4) - (ox >> 4)) <= CHUNK_RADIUS
                && Math.abs((z >> 4) - (oz >> 4)) <= CHUNK_RADIUS;
    }

    /**
     * Shuffles the found entries and truncates to {@code max}, returning whether any were dropped,
     * so no enumeration order ranks one entry above another.
     */
    static <T> boolean shuffleAndCap(List<T> found, Random random, int max) {
        // Shuffling before the cap means the survivors are a random subset rather than the first
        // ones found; a list already within max is still shuffled.
        Collections.shuffle(found, random);
        if (found.size() <= max) return false;
        // Clearing the tail view truncates the backing list in place, so found must be a mutable
        // list.
        found.subList(max, found.size()).clear();
        return true;
    }

    /**
     * The bystander re-emit envelope over an alarm payload {@code body}: rebuilt fresh so
     * {@code _}-prefixed keys and any {@code event}/{@code source} in the body cannot ride through.
     * {@code body} itself is left untouched.
     */
    static JsonObject bystanderNotice(String source, JsonObject body) {
        JsonObject out = new JsonObject();
        out.addProperty("event", BYSTANDER_VERB);
        out.addProperty("source", source);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            // The original event and source are skipped so the envelope's own values set above
            // cannot be overwritten by the body.
            if (e.getKey().startsWith("_") || "event".equals(e.getKey()) || "source".equals(e.getKey())) continue;
            // Values are deep-copied so later edits to the notice do not reach back into body, and
            // the reverse.
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        return out;
    }

    /** Where machine alerts for nearby bystanders are published. */
    static final String BYSTANDER_TOPIC = "alerts";
    /** The verb a re-emitted alarm carries. */
    static final String BYSTANDER_VERB = "nearby";

    /** The entry's {@code state}: a failure is failing; a full alarm while stalled or resting is full; else the readout. */
    static String state(@Nullable Readout readout, int alarmMask) {
        // The failing alarm takes precedence over every readout, including working.
        if (MachineAlarms.has(alarmMask, MachineAlarms.FAILING)) return "failing";
        // A missing readout is treated as resting, so it reports idle or full.
        Readout r = readout == null ? Readout.REST : readout;
        return switch (r) {
            case WORK -> "working";
            case STALL -> MachineAlarms.has(alarmMask, MachineAlarms.FULL) ? "full" : "starved";
            case HOT -> "overheating";
            case REST -> MachineAlarms.has(alarmMask, MachineAlarms.FULL) ? "full" : "idle";
        };
    }

    /** The active alarm ids, stable bit order, for the {@code alarms} array. */
    static JsonArray alarms(int mask) {
        JsonArray out = new JsonArray();
        // Only the low five bits are reported, and never past the end of IDS, so a shorter IDS
        // table cannot throw.
        for (int bit = 0; bit < MachineAlarms.COUNT && bit < MachineAlarms.IDS.length; bit++) {
            if ((mask & (1 << bit)) != 0) out.add(MachineAlarms.IDS[bit]);
        }
        return out;
    }

    /** The highest-precedence newly-gained alarm to push, or {@code null} if none; {@code gained} is the newly-set bits. */
    @Nullable
    static String firstAlarm(int gained) {
        for (int bit : PRIORITY) {
            // PRIORITY holds single-bit masks, so the trailing-zero count is the bit index into
            // IDS: 16 maps to IDS[4].
            if ((gained & bit) != 0) return MachineAlarms.IDS[Integer.numberOfTrailingZeros(bit)];
        }
        return null;
    }

    /** A permille as an int percent, rounded and clamped to {@code 0..100}. */
    static int pct(int permille) {
        // Divides by 10 then rounds: 994 permille gives 99.4 and so 99; 995 gives 99.5 and so 100.
        return Math.max(0, Math.min(100, Math.round(permille / 10.0f)));
    }

    /**
     * {@code amount} over {@code capacity} as a permille clamped to {@code 0..1000}, or {@code null}
     * when the capacity is not positive.
     */
    @Nullable
    static Integer permille(long amount, long capacity) {
        if (capacity <= 0) return null;
        // Floor division before the clamp: 1 of 3 gives 333. amount * 1000 can overflow a long for
        // amounts above about 9.2e15.
        return (int) Math.max(0L, Math.min(1000L, amount * 1000L / capacity));
    }

    /**
     * One enrolled machine's JSON entry. {@code reportAlarms} decides whether the alarm mask is
     * reported at all; {@code ownedByYou} is the per-recipient bit.
     */
    static JsonObject entry(String type, @Nullable Readout readout, int alarmMask,
            int energyPermille, int heatPermille, @Nullable Integer tankPermille,
            String handle, boolean reportAlarms, boolean ownedByYou) {
        // With alarms hidden, the state also ignores them, so failing and full never appear for
        // that entry.
        int mask = reportAlarms ? alarmMask : 0;
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("state", state(readout, mask));
        out.add("alarms", alarms(mask));
        out.addProperty("energyPct", pct(energyPermille));
        out.addProperty("heatPct", pct(heatPermille));
        if (tankPermille == null) {
            // An explicit JSON null keeps the key present, so a machine without a tank is told
            // apart from a missing field.
            out.add("tankPct", JsonNull.INSTANCE);
        } else {
            out.addProperty("tankPct", pct(tankPermille));
        }
        out.addProperty("h", handle);
        out.addProperty("ownedByYou", ownedByYou);
        return out;
    }

    /** An alarm payload: the machine type plus the one newly-gained alarm. */
    static JsonObject alarmPayload(String type, String alarm) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("alarm", alarm);
        return out;
    }

    /** A meltdown alert: its kind and the shell's block count. */
    static JsonObject meltdownPayload(String kind, int shellSize) {
        JsonObject out = new JsonObject();
        out.addProperty("kind", kind);
        out.addProperty("shell", shellSize);
        return out;
    }
}
