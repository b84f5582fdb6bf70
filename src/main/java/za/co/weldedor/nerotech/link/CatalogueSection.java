/*
 * Builds a JSON catalogue of machines, materials and production chains from ChainCatalogue's
 * static tables, keeping only entries that a Lookup reports as present. snapshot wraps a live
 * server in ServerLookup, memoizes the result against the identity of the server and its recipe
 * manager, and gives every caller a deep copy. build walks the machines, then the materials, then
 * the chains. Each chain step goes through route and resolve, which either checks a fixed step's
 * machine and item outputs or takes the first recipe id that the Lookup can project. ServerLookup
 * answers the probes from the built-in registries and turns ProcessRecipe, ColliderRecipe and
 * MachineRecipe instances into steps by encoding their ingredients to JSON and flattening that
 * JSON.
 */
package za.co.weldedor.nerotech.link;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.recipe.ColliderRecipe;
import za.co.weldedor.nerotech.recipe.MachineRecipe;
import za.co.weldedor.nerotech.recipe.ProcessMedium;
import za.co.weldedor.nerotech.recipe.ProcessRecipe;

/**
 * The {@code catalogue} section: machines, materials and production chains from
 * {@link ChainCatalogue}, filtered to what exists on this server.
 *
 * <p>Only <em>existence filters</em> live here; entries whose blocks, items, fluids or recipes
 * are absent are dropped from the output.
 */
final class CatalogueSection {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private CatalogueSection() {}

    /** Registry probes the catalogue is filtered against; injected so it can be built without a server. */
    interface Lookup {
        /**
         * Takes full "namespace:path" ids; build prefixes the catalogue's bare machine ids with
         * "nerotech:" before probing.
         */
        boolean blockExists(String id);

        boolean itemExists(String id);

        boolean fluidExists(String id);

        /** Whether the item is a member of the given {@code #}-free item-tag id. */
        boolean itemHasTag(String itemId, String tagId);

        /** A step projection of a datapack recipe, or empty when it cannot be projected. */
        Optional<ChainCatalogue.Step> recipe(String recipeId);
    }

    /** Identity-keyed memo, rebuilt when the server or recipe-manager instance changes. */
    @Nullable
    private static volatile CacheKey cachedKey;

    /**
     * Read and written only inside the synchronized snapshot, always together with cachedKey.
     */
    @Nullable
    private static volatile JsonObject cached;

    /**
     * Records what the memo was built from; snapshot compares its components with != rather than
     * relying on record equals.
     */
    private record CacheKey(MinecraftServer server, Object recipeManager) {}

    /** The {@code catalogue} object for this server (schema 2), cached per recipe-manager instance. */
    static synchronized JsonObject snapshot(@Nullable MinecraftServer srv) {
        // A missing server gets a fresh empty catalogue and leaves the memo untouched.
        if (srv == null)
            return empty();
        // Kept as Object because only its identity matters for the cache check.
        Object manager = srv.getRecipeManager();
        CacheKey key = new CacheKey(srv, manager);
        JsonObject built = cached;
        CacheKey builtKey = cachedKey;
        // Both keys are compared by identity, so a reload that swaps the recipe manager forces a
        // rebuild. Callers take turns, so a catalogue is never stored under another's key.
        if (built == null || builtKey == null
                || builtKey.server() != srv || builtKey.recipeManager() != manager) {
            built = build(new ServerLookup(srv));
            cached = built;
            cachedKey = key;
        }
        // A deep copy lets callers edit their result without changing the memo that later calls
        // return.
        return built.deepCopy();
    }

    /** An empty catalogue — the no-server fallback. */
    static JsonObject empty() {
        // Uses the same schema number and the same four array keys as build, so consumers see one
        // shape either way.
        JsonObject out = new JsonObject();
        out.addProperty("schema", 2);
        out.add("machines", new JsonArray());
        out.add("materials", new JsonArray());
        out.add("chains", new JsonArray());
        return out;
    }

    /**
     * Builds a fresh catalogue with no caching; output order follows the order of ChainCatalogue's
     * tables, with absent entries left out.
     */
    static JsonObject build(Lookup lookup) {
        JsonObject out = new JsonObject();
        out.addProperty("schema", 2);

        JsonArray machines = new JsonArray();
        for (ChainCatalogue.Machine m : ChainCatalogue.MACHINES) {
            // Catalogue machine ids are bare paths, so "a" is probed and emitted as "nerotech:a".
            String id = "nerotech:" + m.id();
            if (!lookup.blockExists(id))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("family", m.family());
            o.addProperty("descKey", m.descKey());
            machines.add(o);
        }
        out.add("machines", machines);

        JsonArray materials = new JsonArray();
        for (ChainCatalogue.Material m : ChainCatalogue.MATERIALS) {
            String id = "nerotech:" + m.id();
            // Only "item" and "fluid" kinds are checked against a registry; every other kind is
            // kept without a check.
            boolean present = switch (m.kind()) {
                case "item" -> lookup.itemExists(id);
                case "fluid" -> lookup.fluidExists(id);
                default -> true; // other kinds are not checked against a registry
            };
            if (!present)
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("kind", m.kind());
            JsonArray tags = new JsonArray();
            // Only item materials get tags, and each declared tag survives only if the item really
            // carries it; declared [t1, t2] where only t1 holds emits ["t1"]. Other kinds always
            // get an empty array.
            if ("item".equals(m.kind())) {
                for (String tag : m.tags()) {
                    if (lookup.itemHasTag(id, tag))
                        tags.add(tag);
                }
            }
            o.add("tags", tags);
            materials.add(o);
        }
        out.add("materials", materials);

        JsonArray chains = new JsonArray();
        for (ChainCatalogue.Chain chain : ChainCatalogue.CHAINS) {
            JsonArray products = new JsonArray();
            for (ChainCatalogue.Product product : chain.products()) {
                // Both routes are resolved independently; a product is dropped only when both come
                // back empty, and a chain is dropped when none of its products survive.
                JsonArray standalone = route(product.standalone(), lookup);
                JsonArray offworld = route(product.offworld(), lookup);
                if (standalone.isEmpty() && offworld.isEmpty())
                    continue;
                JsonObject p = new JsonObject();
                p.addProperty("id", product.id());
                p.add("standalone", standalone);
                p.add("offworld", offworld);
                products.add(p);
            }
            if (products.isEmpty())
                continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", chain.id());
            // The name key comes from the chain id, so chain "x" gets "nerotech.chain.x".
            c.addProperty("nameKey", "nerotech.chain." + chain.id());
            c.add("products", products);
            chains.add(c);
        }
        out.add("chains", chains);

        return out;
    }

    private static JsonArray route(List<ChainCatalogue.StepRef> refs, Lookup lookup) {
        JsonArray steps = new JsonArray();
        // Refs that do not resolve are skipped silently, so a route can be shorter than its ref
        // list, but its order is kept.
        for (ChainCatalogue.StepRef ref : refs) {
            ChainCatalogue.Step step = resolve(ref, lookup);
            if (step != null)
                steps.add(stepJson(step));
        }
        return steps;
    }

    /** Resolves a ref to a step, or null when its machine, outputs or recipe are absent here. */
    @Nullable
    private static ChainCatalogue.Step resolve(ChainCatalogue.StepRef ref, Lookup lookup) {
        // A fixed step takes precedence, and the ref's recipe ids are then never consulted.
        if (ref.fixed() != null) {
            ChainCatalogue.Step fixed = ref.fixed();
            if (!machinePresent(fixed.machine(), lookup))
                return null;
            // Only item outputs are probed; fluid or gas outputs and all inputs pass through
            // unchecked.
            for (ChainCatalogue.Stack s : fixed.outputs()) {
                if ("item".equals(s.kind()) && !lookup.itemExists(s.id()))
                    return null;
            }
            return fixed;
        }
        for (String id : ref.recipeIds()) {
            // Bare ids get the nerotech namespace and the first id that projects wins; ["a",
            // "mod:b"] tries "nerotech:a" before "mod:b".
            java.util.Optional<ChainCatalogue.Step> step = lookup.recipe(id.contains(":") ? id : "nerotech:" + id);
            if (step.isPresent())
                return step.get();
        }
        return null;
    }

    /** A nerotech:-namespaced machine must be registered; others are assumed present. */
    private static boolean machinePresent(String machine, Lookup lookup) {
        // Example: "other:x" counts as present without a probe, while "nerotech:x" needs a
        // registered block.
        return !machine.startsWith("nerotech:") || lookup.blockExists(machine);
    }

    private static JsonObject stepJson(ChainCatalogue.Step step) {
        JsonObject o = new JsonObject();
        o.addProperty("machine", step.machine());
        o.add("inputs", stacks(step.inputs()));
        o.add("outputs", stacks(step.outputs()));
        return o;
    }

    private static JsonArray stacks(List<ChainCatalogue.Stack> stacks) {
        JsonArray out = new JsonArray();
        for (ChainCatalogue.Stack s : stacks) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id());
            o.addProperty("kind", s.kind());
            out.add(o);
        }
        return out;
    }

    /** {@link Lookup} backed by a live server: registries for probes, the RecipeManager for recipe steps. */
    private static final class ServerLookup implements Lookup {
        /**
         * Indexed once per ServerLookup, so once per memo rebuild; if two holders share an id
         * string, the later one replaces the earlier.
         */
        private final Map<String, RecipeHolder<?>> recipes = new HashMap<>();
        private final DynamicOps<JsonElement> ops;

        ServerLookup(MinecraftServer srv) {
            for (RecipeHolder<?> holder : srv.getRecipeManager().getRecipes()) {
                String id = holder.id().identifier().toString();
                recipes.put(id, holder);
            }
            // Registry-aware ops let Ingredient.CODEC encode values that refer to registries, such
            // as tags.
            ops = RegistryOps.create(JsonOps.INSTANCE, srv.registryAccess());
        }

        @Override
        public boolean blockExists(String id) {
            Identifier key = Identifier.tryParse(id);
            return key != null && BuiltInRegistries.BLOCK.containsKey(key);
        }

        @Override
        public boolean itemExists(String id) {
            Identifier key = Identifier.tryParse(id);
            return key != null && BuiltInRegistries.ITEM.containsKey(key);
        }

        @Override
        public boolean fluidExists(String id) {
            Identifier key = Identifier.tryParse(id);
            return key != null && BuiltInRegistries.FLUID.containsKey(key);
        }

        @Override
        public boolean itemHasTag(String itemId, String tagId) {
            Identifier item = Identifier.tryParse(itemId);
            Identifier tag = Identifier.tryParse(tagId);
            // Malformed ids or an unregistered item give false instead of throwing.
            if (item == null || tag == null || !BuiltInRegistries.ITEM.containsKey(item))
                return false;
            Item value = BuiltInRegistries.ITEM.getValue(item);
            return new ItemStack(value).is(TagKey.create(Registries.ITEM, tag));
        }

        @Override
        public Optional<ChainCatalogue.Step> recipe(String recipeId) {
            RecipeHolder<?> holder = recipes.get(recipeId);
            if (holder == null)
                return Optional.empty();
            // A recipe that throws while being projected is treated as absent, so one bad recipe
            // cannot abort the whole build.
            try {
                return Optional.ofNullable(toStep(holder.value()));
            } catch (RuntimeException e) {
                return Optional.empty();
            }
        }

        @Nullable
        private ChainCatalogue.Step toStep(Recipe<?> recipe) {
            // The machine comes from the recipe type's registry key; a type that ChainCatalogue
            // does not map yields no step.
            Identifier type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
            String machine = type == null ? null : ChainCatalogue.machineForRecipeType(type.toString());
            if (machine == null)
                return null;
            List<ChainCatalogue.Stack> in = new ArrayList<>();
            List<ChainCatalogue.Stack> out = new ArrayList<>();
            if (recipe instanceof ProcessRecipe p) {
                // Inputs are listed as counted items, then the catalyst, then the fluid, then the
                // gas; ingredient counts are not carried over.
                for (ProcessRecipe.CountedIngredient counted : p.items())
                    ingredient(counted.ingredient(), in);
                p.catalyst().ifPresent(c -> ingredient(c, in));
                p.fluidIn().ifPresent(m -> in.add(medium("fluid", m)));
                p.gasIn().ifPresent(m -> in.add(medium("gas", m)));
                for (ProcessRecipe.ChanceResult r : p.results()) {
                    // Result chances are dropped, and a result whose item has no registry key is
                    // left out.
                    Identifier key = BuiltInRegistries.ITEM.getKey(r.item());
                    if (key != null)
                        out.add(ChainCatalogue.item(key.toString()));
                }
                p.fluidOut().ifPresent(m -> out.add(medium("fluid", m)));
                p.gasOut().ifPresent(m -> out.add(medium("gas", m)));
            } else if (recipe instanceof ColliderRecipe c) {
                ingredient(c.inputA(), in);
                ingredient(c.inputB(), in);
                // The result template is instantiated only to read its item; the count and any
                // components are discarded.
                ItemStack result = c.result().create();
                out.add(ChainCatalogue.item(BuiltInRegistries.ITEM.getKey(result.getItem()).toString()));
            } else if (recipe instanceof MachineRecipe m) {
                ingredient(m.input(), in);
                ItemStack result = m.result().create();
                out.add(ChainCatalogue.item(BuiltInRegistries.ITEM.getKey(result.getItem()).toString()));
            } else {
                // Other recipe classes have no step projection.
                return null;
            }
            // Immutable copies keep the step's lists from changing after it is handed out.
            return new ChainCatalogue.Step(machine, List.copyOf(in), List.copyOf(out));
        }

        private static ChainCatalogue.Stack medium(String kind, ProcessMedium medium) {
            // The medium's id is emitted under the given kind, "fluid" or "gas", with no amount.
            return new ChainCatalogue.Stack(kind, medium.id());
        }

        /** Flattens an ingredient's JSON to item stacks (tags as {@code #}-prefixed ids). */
        private void ingredient(Ingredient ingredient, List<ChainCatalogue.Stack> out) {
            try {
                // An encode error gives an empty result(), and the ingredient then adds nothing to
                // the list.
                Ingredient.CODEC.encodeStart(ops, ingredient)
                        .result()
                        .ifPresent(json -> collect(json, out));
            } catch (RuntimeException ignored) {
                // an ingredient that cannot be encoded is skipped
            }
        }

        private static void collect(JsonElement json, List<ChainCatalogue.Stack> out) {
            // Primitives become item ids, arrays recurse, and objects contribute their "item"
            // value or their "tag" value prefixed with "#", so {"tag":"ns:t"} yields "#ns:t".
            // Objects with neither key add nothing.
            if (json == null || json.isJsonNull())
                return;
            if (json.isJsonPrimitive()) {
                out.add(ChainCatalogue.item(json.getAsString())); // a shorthand item id
            } else if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray())
                    collect(e, out);
            } else if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                if (o.has("item"))
                    out.add(ChainCatalogue.item(o.get("item").getAsString()));
                else if (o.has("tag"))
                    out.add(ChainCatalogue.item("#" + o.get("tag").getAsString()));
            }
        }
    }
}
