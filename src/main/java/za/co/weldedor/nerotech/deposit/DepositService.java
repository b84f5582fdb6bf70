package za.co.weldedor.nerotech.deposit;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.command.gallery.GalleryState;
import za.co.weldedor.nerotech.config.NeroTechConfig;
import za.co.weldedor.nerotech.pollution.PollutionManager;

/**
 * Turns a chunk's deterministic deposit into extractable output, against a
 * server-wide ledger that depletes on extraction and recovers over overworld ticks.
 *
 * <p>The deterministic half is {@link DepositSeed}/{@link DepositTable}; this class
 * adds the depletion ledger ({@link DepositState}) and the output yield.
 *
 * <p>The chunk's ore comes from the <em>overworld</em> seed
 * ({@code overworld().getSeed()}), so every caller sees the same deposit for a chunk.
 * Extraction only happens on explicit calls; nothing here iterates chunks.
 */
public final class DepositService {

    /** Run the pruner at most this often (overworld ticks, one Minecraft day). */
    private static final long PRUNE_INTERVAL = DepositState.DAY_TICKS;
    /** Max records reclaimed per prune pass. */
    public static final int PRUNE_LIMIT = 256;
    /** Fixed seed used for gallery demo chunks instead of the world seed. */
    public static final long GALLERY_DEMO_SEED = 5649047130089022312L;

    private DepositService() {
    }

    /**
     * Snapshot of a chunk (no ledger change). {@code remaining} is the
     * depletion-aware value at the read; {@code capacity} is the deterministic total.
     */
    public record Survey(String dimension, String ore, Item output, int capacity, int remaining, int richness) {
    }

    /** Outcome of one {@code extract}: the units actually taken and the items yielded. */
    public record Extraction(String ore, Item output, int taken, int yield) {
    }

    /** Surveys by chunk position. */
    @Nullable
    public static Survey survey(ServerLevel level, ChunkPos chunk) {
        // Shifting the min block coordinate back by 4 gives the chunk index, since a chunk is 16
        // blocks wide.
        return survey(level, chunk.getMinBlockX() >> 4, chunk.getMinBlockZ() >> 4);
    }

    /** Surveys by chunk coordinates; {@code null} for nothing-here / a disabled dimension. Read-only. */
    @Nullable
    public static Survey survey(ServerLevel level, int chunkX, int chunkZ) {
        return survey(level, chunkX, chunkZ, false);
    }

    /** Exhibit surveys of gallery demo chunks do not read the ledger. */
    @Nullable
    public static Survey survey(ServerLevel level, int chunkX, int chunkZ, boolean exhibit) {
        Resolved r = resolve(level, chunkX, chunkZ, exhibit);
        if (r == null) {
            return null;
        }
        // A demo chunk's remaining is never read from saved bookkeeping.
        int remaining = r.demo() || !NeroTechConfig.depositDepletionEnabled()
                ? r.deposit.capacity()
                : DepositState.get(level.getServer()).peek(r.key, r.deposit.capacity(),
                        now(level), NeroTechConfig.depositRecoveryPerDay());
        return new Survey(r.dimension, r.deposit.ore(), r.output, r.deposit.capacity(),
                remaining, r.deposit.richness());
    }

    /** Extracts by chunk position. */
    @Nullable
    public static Extraction extract(ServerLevel level, ChunkPos chunk, int units) {
        return extract(level, chunk.getMinBlockX() >> 4, chunk.getMinBlockZ() >> 4, units);
    }

    /**
     * Extracts up to {@code units} from the chunk's deposit. Returns {@code null} for
     * nothing-here — unknown, disabled, non-positive request, or fully depleted — and
     * otherwise a record with how much was taken and the items yielded.
     *
     * @param units requested amount; clamped to what remains
     */
    @Nullable
    public static Extraction extract(ServerLevel level, int chunkX, int chunkZ, int units) {
        return extract(level, chunkX, chunkZ, units, false);
    }

    /** Exhibit extraction from gallery demo chunks does not touch the ledger. */
    @Nullable
    public static Extraction extract(ServerLevel level, int chunkX, int chunkZ, int units, boolean exhibit) {
        // Checked before resolving so a zero or negative request costs no table or ledger work.
        if (units <= 0) {
            return null;
        }
        Resolved r = resolve(level, chunkX, chunkZ, exhibit);
        if (r == null) {
            return null;
        }
        // With depletion off or on a demo chunk the full request is granted, unclamped by
        // capacity.
        int taken = r.demo() || !NeroTechConfig.depositDepletionEnabled()
                ? units
                : DepositState.get(level.getServer()).extract(r.key, r.deposit.capacity(), units,
                        now(level), NeroTechConfig.depositRecoveryPerDay());
        if (taken <= 0) {
            return null; // fully depleted
        }
        return new Extraction(r.deposit.ore(), r.output, taken,
                yieldFor(taken, r.deposit.richness(), NeroTechConfig.depositYieldPermille()));
    }

    /**
     * Items yielded for {@code taken} units: {@code taken × richness / 1000 × yieldPermille / 1000}
     * in long integer math, clamped into {@code [0, Integer.MAX_VALUE]}.
     */
    public static int yieldFor(int taken, int richnessPermille, int yieldPermille) {
        // Long math keeps taken × richness from overflowing; each step divides by 1000, so 500
        // units at 1500 permille and yield 1000 gives 750. Truncation happens after each division.
        long v = (long) taken * richnessPermille / 1000L * yieldPermille / 1000L;
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, v));
    }

    /**
     * Whether {@code dimensionId} is on the comma-separated deposit deny-list
     * (trimmed, exact ids).
     */
    public static boolean disabled(String dimensionId, String csv) {
        if (csv == null || csv.isBlank()) {
            return false;
        }
        // Entries are trimmed, so "a, b" matches "b"; empty segments never match a real id.
        for (String part : csv.split(",")) {
            if (part.trim().equals(dimensionId)) {
                return true;
            }
        }
        return false;
    }

    /** Daily, bounded reclamation of ledger entries that have fully recovered. */
    public static void tick(MinecraftServer server) {
        // Uses the server tick count for scheduling but the overworld game time for recovery.
        if (server.getTickCount() % PRUNE_INTERVAL != 0) {
            return;
        }
        ServerLevel overworld = server.overworld();
        // Bounded by PRUNE_LIMIT so a large ledger is reclaimed over several days rather than in
        // one pause.
        DepositState.get(server).prune(overworld.getGameTime(), NeroTechConfig.depositRecoveryPerDay(), PRUNE_LIMIT);
    }

    /** Resolved per-chunk context shared by both operations. */
    private record Resolved(String dimension, String key, DepositSeed.Deposit deposit, Item output, boolean demo) {
    }

    /** Only an exhibit request on a gallery demo chunk uses the demo path. */
    public static boolean demoApplies(boolean exhibit, boolean demoChunk) {
        return exhibit && demoChunk;
    }

    /**
     * dimension → deny-list → table entries → demo seed or overworld seed → table pick
     * → item resolve. Null means nothing-here.
     */
    @Nullable
    private static Resolved resolve(ServerLevel level, int chunkX, int chunkZ, boolean exhibit) {
        String dim = PollutionManager.dimensionId(level);
        if (disabled(dim, NeroTechConfig.depositDisabledDimensions())) {
            return null;
        }
        MinecraftServer server = level.getServer();
        DepositTable table = DepositTable.forServer(server);
        List<DepositTable.Entry> entries = table.entries(dim);
        // A normal survey or extract never takes the demo path, even on a demo chunk.
        boolean demo = exhibit && demoApplies(true, GalleryState.get(server).isDemoChunk(dim, chunkX, chunkZ));
        // The overworld seed is used for every dimension so all callers agree on a chunk's
        // deposit.
        DepositSeed.Deposit deposit = DepositSeed.of(demo ? GALLERY_DEMO_SEED : server.overworld().getSeed(),
                dim, chunkX, chunkZ, entries);
        if (deposit == null) {
            return null;
        }
        // entryIndex indexes the filtered list from entries(dim), so it must be the same list
        // passed to DepositSeed.of.
        Item output = table.output(entries.get(deposit.entryIndex()));
        if (output == null) {
            return null; // entry no longer resolves to an item
        }
        // The ledger key is independent of the seed, so demo and normal chunks at one coordinate
        // share a key, but demo never writes it.
        return new Resolved(dim, DepositState.key(dim, chunkX, chunkZ), deposit, output, demo);
    }

    /** Depletion clock — overworld game time. */
    private static long now(ServerLevel level) {
        return level.getServer().overworld().getGameTime();
    }
}
