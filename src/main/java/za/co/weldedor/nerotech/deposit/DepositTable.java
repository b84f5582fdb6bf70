package za.co.weldedor.nerotech.deposit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.NeroTechCommon;

/**
 * Datapack-editable, per-dimension weighted ore and richness distribution that shapes
 * every chunk's deposit.
 *
 * <p>An entry names an ore by an item tag; its output is an explicit {@code output}
 * item when given and registered, otherwise an item from the tag ({@link #output}).
 * An entry that resolves to no item is not selectable.
 *
 * <p>Tables are read from the {@code nerotech_deposits/} folder in identifier order and
 * cached per server and resource manager. A top-level {@code replace} clears a
 * dimension's earlier entries. A malformed document is skipped and logged, never thrown.
 */
public final class DepositTable {

    /** Data folder the tables are read from. */
    public static final String FOLDER = "nerotech_deposits";

    /**
     * One weighted ore entry for a dimension. {@code ore} is an item-tag id;
     * {@code output} is an optional explicit item id, otherwise the output comes from
     * the tag ({@link #output}). Ranges are inclusive {@code [min, max]}.
     */
    public record Entry(String ore, @Nullable String output, int weight,
                        int capacityMin, int capacityMax,
                        int richnessMin, int richnessMax) {
    }

    /** dimensionId → ordered entries. */
    private final Map<String, List<Entry>> byDimension;

    public DepositTable(Map<String, List<Entry>> byDimension) {
        Map<String, List<Entry>> copy = new LinkedHashMap<>();
        // Lists are copied so later edits to the caller's map or lists do not reach the table.
        byDimension.forEach((k, v) -> copy.put(k, List.copyOf(v)));
        this.byDimension = Map.copyOf(copy);
    }

    /** Raw entries for {@code dimensionId} in merged order, before output filtering. */
    public List<Entry> rawEntries(String dimensionId) {
        return byDimension.getOrDefault(dimensionId, List.of());
    }

    /** Dimensions that have raw entries. */
    public Set<String> dimensions() {
        return byDimension.keySet();
    }

    /**
     * The entries for {@code dimensionId} whose output resolves to an item, in the
     * order the table was parsed in. Empty when the dimension has no table or nothing
     * selectable.
     */
    public List<Entry> entries(String dimensionId) {
        // Memoised once per dimension per table; entries that fail to resolve stay excluded until
        // the table is reloaded.
        return resolved.computeIfAbsent(dimensionId, dim -> {
            List<Entry> out = new ArrayList<>();
            for (Entry e : rawEntries(dim)) {
                if (output(e) != null) {
                    out.add(e);
                }
            }
            return List.copyOf(out);
        });
    }

    /** Memoized selectable entries per dimension. */
    private final Map<String, List<Entry>> resolved = new ConcurrentHashMap<>();

    /** Memoized resolved outputs; unresolved entries are not cached. */
    private final Map<Entry, Item> outputs = new ConcurrentHashMap<>();

    /**
     * The output item for an entry, or {@code null} when it resolves to nothing.
     * A registered explicit {@code output} wins; otherwise the registry is scanned for
     * items in the entry's {@code ore} tag.
     */
    @Nullable
    public Item output(Entry entry) {
        Item cached = outputs.get(entry);
        if (cached != null) {
            return cached;
        }
        Item found = resolveOutput(entry);
        if (found != null) {
            // Only successful lookups are cached so an unresolved entry is retried later.
            outputs.put(entry, found);
        }
        return found;
    }

    @Nullable
    private static Item resolveOutput(Entry entry) {
        String explicit = entry.output();
        if (explicit != null) {
            Identifier id = Identifier.tryParse(explicit);
            // An unparsable or unregistered explicit id falls through to the tag, not to null.
            if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                Item item = BuiltInRegistries.ITEM.getValue(id);
                if (item != Items.AIR) {
                    return item;
                }
            }
        }
        Identifier tagId = Identifier.tryParse(entry.ore());
        if (tagId == null) {
            return null;
        }
        TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);
        // Take the first tagged item in registry order, but let the first
        // "minecraft" item replace a modded one found earlier.
        Item first = null;
        for (Item item : BuiltInRegistries.ITEM) {
            // An ItemStack is built per item to test tag membership, so this scans the whole
            // registry on each uncached call.
            if (item == Items.AIR || !new ItemStack(item).is(tag)) {
                continue;
            }
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            // After a first match only vanilla items may replace it; later modded items are
            // skipped.
            if (first != null && !"minecraft".equals(key.getNamespace())) {
                continue;
            }
            first = item;
            if ("minecraft".equals(key.getNamespace())) {
                break; // a vanilla item wins; stop early
            }
        }
        return first;
    }

    // --- per-server cache ----------------------------------------------------------------

    private record Cached(
            WeakReference<MinecraftServer> server,
            WeakReference<ResourceManager> resources,
            DepositTable table
    ) {
    }

    @Nullable
    private static volatile Cached cache;

    /** The current server's table, loaded on demand and reloaded when the resources change. */
    public static DepositTable forServer(MinecraftServer server) {
        var resources = server.getResourceManager();
        Cached c = cache;
        // Reuses the table only for the same server and resource manager; a reload gives a new
        // manager and so a fresh load.
        if (c != null && c.server().get() == server && c.resources().get() == resources) {
            return c.table();
        }
        DepositTable table = load(resources);
        // Weak references keep the cache from holding a stopped server or old resource manager
        // alive.
        cache = new Cached(new WeakReference<>(server), new WeakReference<>(resources), table);
        return table;
    }

    /** Reads every {@code nerotech_deposits/*.json} in identifier order and merges them. */
    private static DepositTable load(ResourceManager resources) {
        List<JsonObject> docs = new ArrayList<>();
        try {
            Map<Identifier, Resource> found =
                    resources.listResources(FOLDER, id -> id.getPath().endsWith(".json"));
            // Sort by Identifier for a deterministic merge order.
            List<Identifier> ids = new ArrayList<>(found.keySet());
            ids.sort(Identifier::compareTo);
            for (Identifier id : ids) {
                try (Reader r = found.get(id).openAsReader()) {
                    JsonElement e = JsonParser.parseReader(r);
                    if (e.isJsonObject()) {
                        docs.add(e.getAsJsonObject());
                    }
                } catch (Exception ex) {
                    NeroTechCommon.LOGGER.warn("[NeroTech] skipped deposit table {}: {}", id, ex.toString());
                }
            }
        } catch (RuntimeException ex) {
            NeroTechCommon.LOGGER.warn("[NeroTech] could not list deposit tables: {}", ex.toString());
        }
        return parse(docs);
    }

    /** Merges parsed docs in order ({@code replace} clears earlier entries). */
    public static DepositTable parse(List<JsonObject> docs) {
        Map<String, List<Entry>> out = new HashMap<>();
        for (JsonObject doc : docs) {
            String dim = string(doc, "dimension");
            if (dim == null) {
                continue;
            }
            // The doc's entries are read before anything is merged, so a malformed doc is skipped
            // whole and leaves the earlier ones as they were.
            List<Entry> read = new ArrayList<>();
            try {
                JsonElement entries = doc.get("entries");
                if (entries != null && entries.isJsonArray()) {
                    for (JsonElement el : entries.getAsJsonArray()) {
                        Entry e = el.isJsonObject() ? entry(el.getAsJsonObject()) : null;
                        if (e != null) {
                            read.add(e);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                NeroTechCommon.LOGGER.warn("[NeroTech] skipped deposit table for {}: {}", dim, ex.toString());
                continue;
            }
            // The dimension list is created even for a doc with no entries, so replace with no
            // entries still clears earlier ones.
            List<Entry> list = out.computeIfAbsent(dim, k -> new ArrayList<>());
            // A replace value that is not a JSON boolean primitive is read by getAsBoolean, so a
            // string is true only for "true" in any case.
            if (doc.has("replace") && doc.get("replace").isJsonPrimitive()
                    && doc.get("replace").getAsBoolean()) {
                list.clear();
            }
            list.addAll(read);
        }
        return new DepositTable(out);
    }

    @Nullable
    private static Entry entry(JsonObject o) {
        String ore = string(o, "ore");
        if (ore == null) {
            return null;
        }
        // Accept tag ids written with or without a leading '#'.
        if (ore.startsWith("#")) {
            ore = ore.substring(1);
        }
        // A non-numeric weight primitive throws NumberFormatException here; parse skips the doc.
        int weight = o.has("weight") && o.get("weight").isJsonPrimitive()
                ? o.get("weight").getAsInt() : 1;
        // A missing capacity defaults to 2000..6000 and a missing richness to 1000 (1.00).
        int[] cap = range(o, "capacity", 2000, 6000);
        int[] rich = range(o, "richness", 1000, 1000);
        // Skip entries with no weight, malformed ranges or no capacity.
        if (weight <= 0 || cap == null || rich == null || cap[1] <= 0) {
            return null;
        }
        return new Entry(ore, string(o, "output"), weight,
                Math.max(1, cap[0]), cap[1], Math.max(0, rich[0]), Math.max(0, rich[1]));
    }

    /** Reads a number-or-{@code [min,max]} range field; a bare int is a degenerate {@code [v,v]}. */
    @Nullable
    private static int[] range(JsonObject o, String key, int defMin, int defMax) {
        JsonElement el = o.get(key);
        if (el == null) {
            return new int[]{defMin, defMax};
        }
        try {
            if (el.isJsonArray()) {
                JsonArray a = el.getAsJsonArray();
                // Array order is free, but any length other than two rejects the entry.
                if (a.size() == 2) {
                    int lo = a.get(0).getAsInt();
                    int hi = a.get(1).getAsInt();
                    return new int[]{Math.min(lo, hi), Math.max(lo, hi)};
                }
                return null;
            }
            int v = el.getAsInt();
            return new int[]{v, v};
        } catch (RuntimeException ex) {
            return null;
        }
    }

    @Nullable
    private static String string(JsonObject o, String key) {
        JsonElement el = o.get(key);
        return el != null && el.isJsonPrimitive() ? el.getAsString() : null;
    }
}
