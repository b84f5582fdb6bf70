package za.co.weldedor.nerotech.deposit;

import java.util.List;
import java.util.SplittableRandom;

import org.jetbrains.annotations.Nullable;

/**
 * Pure, stateless mapping from a {@code (seed, dimension, chunk)} coordinate to
 * the chunk's deterministic deposit.
 *
 * <p>A <em>deposit</em> is the ore notionally present beneath one chunk: which
 * {@link DepositTable.Entry ore} it is, its total amount ({@code capacity}) and
 * its yield ({@code richness}, permille). The world is never modified.
 *
 * <p>Every value derives from the coordinate key alone, so the same chunk always
 * yields the same ore and values. The class takes plain primitives and strings
 * rather than {@code ChunkPos}/{@code ServerLevel}, so it can be used without a
 * running level.
 */
public final class DepositSeed {

    /**
     * Version of the {@link #key} / {@link #of} derivation; persisted alongside the
     * depletion records in {@link DepositState}.
     */
    public static final int SEED_VERSION = 1;

    private DepositSeed() {
        // static helpers only
    }

    /**
     * The deterministic deposit for one chunk.
     *
     * @param entryIndex position of the chosen entry in the given entry list
     * @param ore        the ore tag chosen
     * @param capacity   total units the chunk holds (≥ 1)
     * @param richness   yield per unit extracted, in permille (1000 = 1.00)
     */
    public record Deposit(int entryIndex, String ore, int capacity, int richness) {
    }

    /**
     * The deposit for this chunk, or {@code null} when the dimension has no weighted
     * entries. The same arguments always return the same deposit.
     *
     * @param entries ordered entries for this chunk's dimension
     *                ({@link DepositTable#entries(String)})
     */
    @Nullable
    public static Deposit of(long worldSeed, String dimensionId, int chunkX, int chunkZ,
            List<DepositTable.Entry> entries) {
        // Negative weights count as zero, both here and in the pick loop below, so the two totals
        // agree.
        int total = 0;
        for (DepositTable.Entry e : entries) {
            total += Math.max(0, e.weight());
        }
        if (total <= 0) {
            return null;
        }
        // One seeded stream per chunk; all draws below come from it.
        SplittableRandom rng = new SplittableRandom(key(worldSeed, dimensionId, chunkX, chunkZ));
        // Draws happen in a fixed order: pick, then capacity, then richness; reordering them
        // changes every saved deposit's values.
        int pick = rng.nextInt(total);
        for (int i = 0; i < entries.size(); i++) {
            DepositTable.Entry e = entries.get(i);
            int w = Math.max(0, e.weight());
            // Walks cumulative buckets; for weights 3 and 1 (total 4), picks 0..2 land on entry 0
            // and pick 3 on entry 1.
            if (pick < w) {
                int capacity = between(rng, e.capacityMin(), e.capacityMax());
                int richness = between(rng, e.richnessMin(), e.richnessMax());
                // Capacity is forced to at least 1 and richness to at least 0, whatever the
                // entry's range holds.
                return new Deposit(i, e.ore(), Math.max(1, capacity), Math.max(0, richness));
            }
            pick -= w;
        }
        return null; // unreachable: pick < total guarantees a bucket is crossed
    }

    /**
     * The salted coordinate hash.
     *
     * <p>A {@code splitmix64}-style avalanche ({@link #mix}) is run after each key
     * component is folded in, so every component is diffused before the next.
     */
    public static long key(long worldSeed, String dimensionId, int chunkX, int chunkZ) {
        // Changing any constant or step here changes every chunk's deposit and calls for a new
        // SEED_VERSION.
        long h = mix(worldSeed ^ 0x9E3779B97F4A7C15L);
        h = mix(h ^ dimensionId.hashCode());
        // Zero-extend the chunk indices so negative chunks keep their own identity
        // bits instead of smearing sign-extension across the xor.
        h = mix(h ^ (chunkX & 0xFFFFFFFFL));
        // Z is shifted into the high half so it cannot cancel against X; chunks (1,0) and (0,1)
        // hash apart.
        return mix(h ^ (((long) chunkZ) << 32));
    }

    /** {@code splitmix64} finalizer — a bijective 64-bit avalanche. */
    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Inclusive uniform integer in {@code [min, max]} (either order tolerated). */
    private static int between(SplittableRandom rng, int min, int max) {
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        // Width is hi - lo + 1 in int; for [0, 2] it draws 0..2. A range spanning more than
        // Integer.MAX_VALUE overflows this int.
        return lo == hi ? lo : lo + rng.nextInt((hi - lo) + 1);
    }
}
