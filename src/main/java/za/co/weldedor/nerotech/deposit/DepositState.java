package za.co.weldedor.nerotech.deposit;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Server-wide ledger of worked deposits, saved with the overworld.
 *
 * <p>Only <em>depleted</em> chunks are stored; an absent key means the chunk is
 * untouched. Each record holds the remaining amount, the capacity and the overworld
 * tick it was last drawn from. Recovery is computed lazily
 * ({@code + recoveryPerDay × daysElapsed}, capped at capacity) rather than ticked.
 *
 * <p>Keyed {@code "<dimensionId>|<packedChunk>"} with zero-extended chunk coordinates.
 * Data saved under a different {@code seedVersion} is discarded and the state is
 * marked dirty.
 */
public final class DepositState extends SavedData {

    /** Saved data id: {@code nerotech:deposits}. */
    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotech", "deposits");

    public static final SavedDataType<DepositState> TYPE = SavedDataCompat.type(
            ID, DepositState::new, DepositState.codec());

    /** Ticks in one Minecraft day — converts {@code recoveryPerDay} to a per-tick rate. */
    public static final long DAY_TICKS = 24_000L;

    /** Live depletion records keyed by {@link #key}. */
    private final Map<String, Depletion> records = new HashMap<>();

    public static DepositState get(MinecraftServer server) {
        // Stored on the overworld, so the ledger is shared by all dimensions and saved with it.
        return SavedDataRecovery.get(server.overworld(), TYPE, DepositState::new, ID.toString());
    }

    /**
     * Ledger key: {@code "<dimensionId>|<packed>"}, where {@code packed} holds the
     * zero-extended chunk X in the low 32 bits and chunk Z in the high 32 bits.
     */
    public static String key(String dimensionId, int chunkX, int chunkZ) {
        // Masking both halves stops a negative X from sign-extending over Z; (-1, 0) packs to
        // 4294967295.
        long packed = (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
        return dimensionId + "|" + packed;
    }

    /** One depleted chunk. Derived {@code remaining} caps at {@code capacity}. */
    private static final class Depletion {
        private int remaining;
        private final int capacity;
        private long lastTouched;

        Depletion(int remaining, int capacity, long lastTouched) {
            this.remaining = remaining;
            this.capacity = capacity;
            this.lastTouched = lastTouched;
        }

        /** Recovered value at {@code now}: {@code min(capacity, remaining + gain)}. */
        int recovered(long now, int recoveryPerDay) {
            // A clock that went backwards counts as zero elapsed, never as negative recovery.
            long elapsed = Math.max(0L, now - lastTouched);
            // gain = recoveryPerDay × elapsed / DAY_TICKS
            long gained = recoveryPerDay <= 0 ? 0L : (elapsed * recoveryPerDay) / DAY_TICKS;
            // Recovery uses the record's stored capacity, not the caller's current one.
            return (int) Math.min(capacity, remaining + gained);
        }
    }

    /**
     * Live remaining for {@code key} at {@code now}, recovering lazily toward
     * capacity. A record that has fully recovered is discarded, since absence
     * already means full.
     *
     * <p>Unlike {@link #peek(String, int, long, int)}, this may modify the ledger.
     */
    public int remaining(String key, int capacity, long now, int recoveryPerDay) {
        Depletion r = records.get(key);
        if (r == null) {
            return capacity; // untouched
        }
        int recovered = r.recovered(now, recoveryPerDay);
        // Compared against the stored capacity, so a full record is dropped even if the table's
        // capacity changed.
        if (recovered >= r.capacity) {
            records.remove(key);
            setDirty();
        }
        return recovered;
    }

    /** Read-only: an absent record is full, otherwise the recovered value. */
    public int peek(String key, int capacity, long now, int recoveryPerDay) {
        Depletion r = records.get(key);
        return r == null ? capacity : r.recovered(now, recoveryPerDay);
    }

    /**
     * Extracts up to {@code units} from {@code key}, returning how many were actually
     * taken. {@code capacity} is used to create a new record for an untouched chunk;
     * an existing record keeps its stored capacity. The record's clock is reset to
     * {@code now}.
     *
     * @return units taken; {@code 0} when nothing was available
     */
    public int extract(String key, int capacity, int units, long now, int recoveryPerDay) {
        // A non-positive capacity grants nothing and creates no record.
        if (units <= 0 || capacity <= 0) {
            return 0;
        }
        Depletion r = records.get(key);
        int cap = r == null ? capacity : r.capacity;
        int current = r == null ? capacity : r.recovered(now, recoveryPerDay);
        // An existing record's pending recovery is banked into remaining and the clock reset, so
        // recovery is not counted twice.
        int taken = Math.min(units, current);
        if (taken <= 0) {
            return 0;
        }
        if (r == null) {
            records.put(key, new Depletion(current - taken, cap, now));
        } else {
            r.remaining = current - taken;
            r.lastTouched = now;
        }
        setDirty();
        return taken;
    }

    /**
     * Removes up to {@code limit} records that have fully recovered at {@code now}.
     * Returns the number removed; marks dirty when non-zero.
     */
    public int prune(long now, int recoveryPerDay, int limit) {
        int removed = 0;
        Iterator<Depletion> it = records.values().iterator();
        while (it.hasNext() && removed < limit) {
            Depletion r = it.next();
            // Iteration order is HashMap order, so which records are pruned first is not defined.
            if (r.recovered(now, recoveryPerDay) >= r.capacity) {
                it.remove();
                removed++;
            }
        }
        if (removed > 0) {
            setDirty();
        }
        return removed;
    }

    /** Number of tracked (depleted, not yet pruned) chunks. */
    public int size() {
        return records.size();
    }

    // --- codec --------------------------------------------------------------------------

    /** Flat persisted record. */
    private record Entry(String key, int remaining, int capacity, long lastTouched) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.STRING.fieldOf("key").forGetter(Entry::key),
                Codec.INT.fieldOf("remaining").forGetter(Entry::remaining),
                Codec.INT.fieldOf("capacity").forGetter(Entry::capacity),
                Codec.LONG.fieldOf("lastTouched").forGetter(Entry::lastTouched)
        ).apply(inst, Entry::new));
    }

    static Codec<DepositState> codec() {
        return RecordCodecBuilder.create(inst -> inst.group(
                Codec.INT.optionalFieldOf("seedVersion", DepositSeed.SEED_VERSION)
                        .forGetter(s -> DepositSeed.SEED_VERSION),
                Entry.CODEC.listOf().optionalFieldOf("entries", List.of()).forGetter(DepositState::entries)
        ).apply(inst, DepositState::fromData));
    }

    private List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        records.forEach((k, r) -> out.add(new Entry(k, r.remaining, r.capacity, r.lastTouched)));
        return out;
    }

    private static DepositState fromData(int seedVersion, List<Entry> entries) {
        DepositState state = new DepositState();
        // Version mismatch drops every record, since saved keys and capacities belong to the old
        // derivation; dirty forces the empty state to be saved.
        if (seedVersion != DepositSeed.SEED_VERSION) {
            state.setDirty();
            return state;
        }
        for (Entry e : entries) {
            // Records with non-positive capacity are dropped and remaining is clamped into [0,
            // capacity].
            if (e.capacity() > 0) {
                state.records.put(e.key(), new Depletion(
                        Math.max(0, Math.min(e.remaining(), e.capacity())), e.capacity(), e.lastTouched()));
            }
        }
        return state;
    }
}
