/*
 * Keeps the saved pollution in two maps: a region key maps to its running total, and a player maps
 * to their attribution row. record and the three getters take the instance lock before touching
 * them. A codec turns the maps into lists of records on save and rebuilds the maps on load. record
 * is the only method that writes; the getters return a default when a key is absent.
 */
package za.co.weldedor.nerotech.pollution;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * The world's saved pollution, stored with the overworld: each region's total, and for each
 * attributed player the amount credited to them and the day it last grew.
 */
public final class PollutionState extends SavedData {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotech", "pollution");

    /**
     * One saved row per region key. The total is a long, so it can grow past the int range.
     */
    private record Region(String region, long total) {
        static final Codec<Region> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("region").forGetter(Region::region),
                Codec.LONG.fieldOf("total").forGetter(Region::total)
        ).apply(i, Region::new));
    }

    /**
     * One saved row per credited player. lastDay holds a UTC epoch day.
     */
    private record Attribution(UUID player, int amount, long lastDay) {
        static final Codec<Attribution> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.STRING_CODEC.fieldOf("player").forGetter(Attribution::player),
                Codec.INT.fieldOf("amount").forGetter(Attribution::amount),
                Codec.LONG.fieldOf("last_day").forGetter(Attribution::lastDay)
        ).apply(i, Attribution::new));
    }

    /**
     * The whole saved form. Both lists sit under required fields, so data missing either field
     * fails to decode.
     */
    private record Saved(List<Region> regions, List<Attribution> attributions) {
        static final Codec<Saved> CODEC = RecordCodecBuilder.create(i -> i.group(
                Region.CODEC.listOf().fieldOf("regions").forGetter(Saved::regions),
                Attribution.CODEC.listOf().fieldOf("attributions").forGetter(Saved::attributions)
        ).apply(i, Saved::new));
    }

    /**
     * Decoding puts each row into its map, so a region or player repeated in the list keeps its
     * last row. Encoding turns each map back into a list in the HashMap's iteration order.
     */
    public static final SavedDataType<PollutionState> TYPE = SavedDataCompat.type(ID, PollutionState::new,
            Saved.CODEC.comapFlatMap(saved -> {
                PollutionState state = new PollutionState();
                saved.regions().forEach(region -> state.regions.put(region.region(), region.total()));
                saved.attributions().forEach(row -> state.attributions.put(row.player(), row));
                return DataResult.success(state);
            }, state -> new Saved(state.regions.entrySet().stream().map(e -> new Region(e.getKey(), e.getValue())).toList(),
                    List.copyOf(state.attributions.values()))));

    private final Map<String, Long> regions = new HashMap<>();
    private final Map<UUID, Attribution> attributions = new HashMap<>();

    /**
     * Stored with the overworld, so every dimension on a server shares this one instance.
     */
    public static PollutionState get(MinecraftServer server) {
        return SavedDataRecovery.get(server.overworld(), TYPE, PollutionState::new, ID.toString());
    }

    /** Adds {@code units} to the region's total and, when there is one, to the attributor's amount as of today. */
    public synchronized void record(String region, int units, @Nullable UUID attributor) {
        // Adds to the region's long total, or starts it at units when the key is new.
        regions.merge(region, (long) units, Long::sum);
        if (attributor != null) {
            // Widened to long before adding, then capped. For example, 2147483000 plus 1000 gives
            // Integer.MAX_VALUE instead of wrapping negative.
            int amount = (int) Math.min(Integer.MAX_VALUE, (long) attributed(attributor) + units);
            // Each credit replaces the player's whole row, stamping it with today's UTC day.
            attributions.put(attributor, new Attribution(attributor, amount, LocalDate.now(ZoneOffset.UTC).toEpochDay()));
        }
        // Every call marks the data dirty, even when no attributor is given.
        setDirty();
    }

    public synchronized long regionTotal(String region) {
        // An unknown region reads as 0 rather than null.
        return regions.getOrDefault(region, 0L);
    }

    /** The pollution credited to {@code player}; 0 when none is. */
    public synchronized int attributed(UUID player) {
        Attribution row = attributions.get(player);
        // A player with no row reads as 0.
        return row == null ? 0 : row.amount();
    }

    /** The epoch day {@code player}'s amount last grew, or -1 when nothing is credited to them. */
    public synchronized long attributedLastDay(UUID player) {
        Attribution row = attributions.get(player);
        // -1 is used because no real row can hold that day.
        return row == null ? -1L : row.lastDay();
    }
}
