/*
 * Defines one configurable machine recipe. Its matches method checks a ProcessRecipeInput in a
 * fixed sequence: counted items through the greedy drain in ProcessMatching, then catalyst, fluid,
 * gas, heat and atmosphere, returning false at the first check that fails. The recipe type and
 * serializer are held as suppliers given to mapCodec and streamCodec, so each machine builds its
 * own codec pair and every decoded recipe carries them. assemble yields only the first
 * ChanceResult, and placement info is built lazily from the item ingredients plus the catalyst,
 * then cached. The nested CountedIngredient and ChanceResult records carry their own data and
 * network codecs, which the recipe codecs reuse.
 */
package za.co.weldedor.nerotech.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotech.gas.NeroTechGases;

/**
 * A machine recipe combining counted item ingredients, an optional catalyst, optional fluid
 * and gas inputs and outputs, chance-weighted item results, energy, processing time, a
 * minimum heat and an optional atmosphere. The recipe type and serializer are supplied by
 * the caller, so one class serves several machines.
 *
 * <p>A recipe mixes up to {@link #MAX_ITEMS} items and yields up to {@link #MAX_RESULTS}
 * {@link ChanceResult}s. Every field is optional; {@code items} and {@code results} default
 * to empty and {@code time} to 200.</p>
 */
public class ProcessRecipe implements Recipe<ProcessRecipeInput> {
    /** Maximum mixed input <em>item</em> ingredients. */
    public static final int MAX_ITEMS = 6;

    /** Maximum chance-weighted results per recipe. */
    public static final int MAX_RESULTS = 4;

    /**
     * Kept as suppliers and resolved only when getType or getSerializer is called, not at
     * construction; neither is written by either codec.
     */
    private final Supplier<RecipeType<ProcessRecipe>> type;
    private final Supplier<RecipeSerializer<ProcessRecipe>> serializer;
    private final CommonInfo commonInfo;
    /**
     * Immutable copy in declaration order; matches drains the input stacks for these requirements
     * in this order.
     */
    private final List<CountedIngredient> items;
    private final Optional<ProcessMedium> fluidIn;
    private final Optional<ProcessMedium> gasIn;
    private final Optional<Ingredient> catalyst;
    private final List<ChanceResult> results;
    private final Optional<ProcessMedium> fluidOut;
    private final Optional<ProcessMedium> gasOut;
    private final int energy;
    /**
     * Processing time; the data codec requires at least 1 and defaults to 200 when the field is
     * absent.
     */
    private final int time;
    /**
     * A recipe fails whenever the input heat is below this value; 0, the codec default, accepts
     * any non-negative heat.
     */
    private final int minHeat;
    /**
     * When present, compared case-insensitively against the input atmosphere, which the input
     * record turns into "" when null.
     */
    private final Optional<String> atmosphere;

    /**
     * Lazily built cache for placementInfo; null until the first call.
     */
    @Nullable
    private PlacementInfo placementInfo;

    public ProcessRecipe(Supplier<RecipeType<ProcessRecipe>> type,
                         Supplier<RecipeSerializer<ProcessRecipe>> serializer,
                         CommonInfo commonInfo,
                         List<CountedIngredient> items,
                         Optional<ProcessMedium> fluidIn,
                         Optional<ProcessMedium> gasIn,
                         Optional<Ingredient> catalyst,
                         List<ChanceResult> results,
                         Optional<ProcessMedium> fluidOut,
                         Optional<ProcessMedium> gasOut,
                         int energy,
                         int time,
                         int minHeat,
                         Optional<String> atmosphere) {
        this.commonInfo = commonInfo;
        this.type = type;
        this.serializer = serializer;
        // List.copyOf makes an unmodifiable snapshot, so later edits to the caller's list cannot
        // change the recipe, and a null element throws NullPointerException here rather than
        // during matching.
        this.items = List.copyOf(items);
        this.fluidIn = fluidIn;
        this.gasIn = gasIn;
        this.catalyst = catalyst;
        // Same snapshot rule as items; the results getter hands out this unmodifiable list.
        this.results = List.copyOf(results);
        this.fluidOut = fluidOut;
        this.gasOut = gasOut;
        this.energy = energy;
        this.time = time;
        this.minHeat = minHeat;
        this.atmosphere = atmosphere;
    }

    public List<CountedIngredient> items() {
        return items;
    }

    public Optional<ProcessMedium> fluidIn() {
        return fluidIn;
    }

    public Optional<ProcessMedium> gasIn() {
        return gasIn;
    }

    public Optional<Ingredient> catalyst() {
        return catalyst;
    }

    public List<ChanceResult> results() {
        return results;
    }

    public Optional<ProcessMedium> fluidOut() {
        return fluidOut;
    }

    public Optional<ProcessMedium> gasOut() {
        return gasOut;
    }

    public int energy() {
        return energy;
    }

    public int time() {
        return time;
    }

    public int minHeat() {
        return minHeat;
    }

    public Optional<String> atmosphere() {
        return atmosphere;
    }

    @Override
    public boolean matches(ProcessRecipeInput input, Level level) {
        // Each CountedIngredient becomes a Requirement whose predicate is the ingredient's test
        // and whose count is the stack total that must be drained from the input slots.
        List<ProcessMatching.Requirement<ItemStack>> requirements = new ArrayList<>(items.size());
        for (CountedIngredient counted : items) {
            requirements.add(new ProcessMatching.Requirement<>(counted.ingredient()::test, counted.count()));
        }
        // Only input.items() is drained, never the catalyst, so a catalyst stack cannot count
        // toward an item requirement. For two requirements of 3 logs with slots holding 4 and 2
        // logs, the first takes 3 from slot 0, the second takes the remaining 1 from slot 0 and 2
        // from slot 1, and the check passes.
        if (!ProcessMatching.itemsSatisfied(requirements, input.items(), ItemStack::getCount)) {
            return false;
        }
        // The catalyst is only tested with the ingredient, not counted. An absent input catalyst
        // reaches here as ItemStack.EMPTY because the input record replaces null.
        if (catalyst.isPresent() && !catalyst.get().test(input.catalyst())) {
            return false;
        }
        // The input fluid amount is compared with the required amount at scale 1, so a requirement
        // of 250 needs at least 250 present.
        if (fluidIn.isPresent() && !fluidSatisfied(fluidIn.get(), input.fluid(), input.fluidAmount())) {
            return false;
        }
        if (gasIn.isPresent()) {
            // A null canonical id fails the recipe before any amount check.
            Identifier gas = NeroTechGases.canonical(input.gas());
            // The required amount is multiplied by NeroTechGases.UNIT_MB as a long before being
            // compared with the input gas amount. The tag resolver always answers false, so a
            // gas_in id starting with # never matches here.
            if (gas == null || !gasIn.get().satisfiedBy(gas.toString(), input.gasAmount(), NeroTechGases.UNIT_MB, tag -> false)) {
                return false;
            }
        }
        if (input.heat() < minHeat) {
            return false;
        }
        // With no recipe atmosphere any input passes; otherwise "Nitrogen" in the recipe matches
        // "nitrogen" from the input.
        return atmosphere.isEmpty() || atmosphere.get().equalsIgnoreCase(input.atmosphere());
    }

    /**
     * Match a fluid requirement. Flowing fluids are treated as their source, and fluid tags
     * are resolved against that source fluid.
     */
    private static boolean fluidSatisfied(ProcessMedium required, Fluid fluid, long amount) {
        // A null or EMPTY input fluid fails at once, so no registry lookup happens for a missing
        // fluid.
        if (fluid == null || fluid == Fluids.EMPTY) {
            return false;
        }
        // A flowing fluid is replaced by its source before the id and tag checks, so flowing water
        // compares as the water source id.
        Fluid source = fluid instanceof FlowingFluid flowing ? flowing.getSource() : fluid;
        String id = BuiltInRegistries.FLUID.getKey(source).toString();
        return required.satisfiedBy(id, amount, 1, tag -> {
            // An unparsable tag string yields null and fails the match instead of throwing.
            Identifier tagId = Identifier.tryParse(tag);
            return tagId != null && source.is(TagKey.create(Registries.FLUID, tagId));
        });
    }

    private ItemStack firstResult() {
        // Builds a fresh stack from the first result on each call, ignoring its chance; with no
        // results it returns ItemStack.EMPTY.
        return results.isEmpty() ? ItemStack.EMPTY : results.get(0).create();
    }

    private List<Ingredient> allIngredients() {
        // Sized for every item plus the catalyst; counts are dropped and the catalyst goes last,
        // matching the input's slot order where the catalyst sits just after the items.
        List<Ingredient> out = new ArrayList<>(items.size() + 1);
        for (CountedIngredient counted : items) {
            out.add(counted.ingredient());
        }
        catalyst.ifPresent(out::add);
        return out;
    }

    @Override
    public ItemStack assemble(ProcessRecipeInput input) {
        // The input is not consulted; every call returns a new copy of the first result only.
        return firstResult();
    }

    @Override
    public boolean showNotification() {
        return commonInfo.showNotification();
    }

    public String group() {
        return "";
    }

    @Override
    public PlacementInfo placementInfo() {
        // Built on first call and reused after. A recipe with no items and no catalyst gets
        // NOT_PLACEABLE, because there is nothing to place.
        if (placementInfo == null) {
            List<Ingredient> ingredients = allIngredients();
            placementInfo = ingredients.isEmpty() ? PlacementInfo.NOT_PLACEABLE : PlacementInfo.create(ingredients);
        }
        return placementInfo;
    }

    @Override
    public RecipeSerializer<ProcessRecipe> getSerializer() {
        // Resolved through the supplier on each call, so this returns whatever the supplier
        // currently yields.
        return serializer.get();
    }

    @Override
    public RecipeType<ProcessRecipe> getType() {
        return type.get();
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        // Every process recipe reports this same category, whatever machine it belongs to.
        return RecipeBookCategories.CRAFTING_MISC;
    }

    public static MapCodec<ProcessRecipe> mapCodec(Supplier<RecipeType<ProcessRecipe>> type,
                                                   Supplier<RecipeSerializer<ProcessRecipe>> serializer) {
        // The common-info fields are merged into the same JSON object. items allows 0 to MAX_ITEMS
        // entries and results 0 to MAX_RESULTS, both defaulting to empty; energy and min_heat must
        // be non-negative and default to 0, and time must be at least 1 with default 200. The type
        // and serializer are not read from data but captured from this method's arguments.
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                CommonInfo.MAP_CODEC.forGetter(r -> r.commonInfo),
                CountedIngredient.CODEC.listOf(0, MAX_ITEMS).optionalFieldOf("items", List.of()).forGetter(ProcessRecipe::items),
                ProcessMedium.CODEC.optionalFieldOf("fluid_in").forGetter(ProcessRecipe::fluidIn),
                ProcessMedium.CODEC.optionalFieldOf("gas_in").forGetter(ProcessRecipe::gasIn),
                Ingredient.CODEC.optionalFieldOf("catalyst").forGetter(ProcessRecipe::catalyst),
                ChanceResult.CODEC.listOf(0, MAX_RESULTS).optionalFieldOf("results", List.of()).forGetter(ProcessRecipe::results),
                ProcessMedium.CODEC.optionalFieldOf("fluid_out").forGetter(ProcessRecipe::fluidOut),
                ProcessMedium.CODEC.optionalFieldOf("gas_out").forGetter(ProcessRecipe::gasOut),
                Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("energy", 0).forGetter(ProcessRecipe::energy),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("time", 200).forGetter(ProcessRecipe::time),
                Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("min_heat", 0).forGetter(ProcessRecipe::minHeat),
                Codec.STRING.optionalFieldOf("atmosphere").forGetter(ProcessRecipe::atmosphere)
        ).apply(instance, (ci, items, fluidIn, gasIn, catalyst, results, fluidOut, gasOut, energy, time, minHeat, atmosphere) ->
                new ProcessRecipe(type, serializer, ci, items, fluidIn, gasIn, catalyst, results, fluidOut, gasOut, energy, time, minHeat, atmosphere)));
    }

    public static StreamCodec<RegistryFriendlyByteBuf, ProcessRecipe> streamCodec(Supplier<RecipeType<ProcessRecipe>> type,
                                                                                   Supplier<RecipeSerializer<ProcessRecipe>> serializer) {
        // List codecs are built with MAX_ITEMS and MAX_RESULTS as their length limits, matching
        // the bounds the data codec enforces.
        StreamCodec<RegistryFriendlyByteBuf, List<CountedIngredient>> itemsCodec =
                CountedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_ITEMS));
        StreamCodec<RegistryFriendlyByteBuf, List<ChanceResult>> resultsCodec =
                ChanceResult.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_RESULTS));
        // The medium codec works on a plain ByteBuf and is cast to the registry-aware buffer type;
        // the same instance serves fluid_in, gas_in, fluid_out and gas_out.
        StreamCodec<RegistryFriendlyByteBuf, Optional<ProcessMedium>> mediumCodec =
                ByteBufCodecs.optional(ProcessMedium.STREAM_CODEC).cast();
        StreamCodec<RegistryFriendlyByteBuf, Optional<Ingredient>> catalystCodec =
                ByteBufCodecs.optional(Ingredient.CONTENTS_STREAM_CODEC);
        StreamCodec<RegistryFriendlyByteBuf, Optional<String>> atmosphereCodec =
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8).cast();

        return StreamCodec.of(
                (buf, recipe) -> {
                    // Write order must mirror the decode order below field for field; swapping any
                    // two lines would shift every later field on the reading side.
                    CommonInfo.STREAM_CODEC.encode(buf, recipe.commonInfo);
                    itemsCodec.encode(buf, recipe.items);
                    mediumCodec.encode(buf, recipe.fluidIn);
                    mediumCodec.encode(buf, recipe.gasIn);
                    catalystCodec.encode(buf, recipe.catalyst);
                    resultsCodec.encode(buf, recipe.results);
                    mediumCodec.encode(buf, recipe.fluidOut);
                    mediumCodec.encode(buf, recipe.gasOut);
                    // energy, time and min_heat go out as bare varints, so this path skips the
                    // range checks of the data codec.
                    buf.writeVarInt(recipe.energy);
                    buf.writeVarInt(recipe.time);
                    buf.writeVarInt(recipe.minHeat);
                    atmosphereCodec.encode(buf, recipe.atmosphere);
                },
                buf -> new ProcessRecipe(
                        type,
                        serializer,
                        CommonInfo.STREAM_CODEC.decode(buf),
                        itemsCodec.decode(buf),
                        mediumCodec.decode(buf),
                        mediumCodec.decode(buf),
                        catalystCodec.decode(buf),
                        resultsCodec.decode(buf),
                        mediumCodec.decode(buf),
                        mediumCodec.decode(buf),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        buf.readVarInt(),
                        atmosphereCodec.decode(buf)
                )
        );
    }

    /** One ingredient with a required count, for machines that consume multiple of the same input. */
    public record CountedIngredient(Ingredient ingredient, int count) {
        /**
         * count ranges from 1 to 64 and defaults to 1 when omitted, so a bare ingredient means one
         * item.
         */
        public static final Codec<CountedIngredient> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(CountedIngredient::ingredient),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(CountedIngredient::count)
        ).apply(inst, CountedIngredient::new));

        /**
         * Network form: the ingredient contents followed by the count as a varint.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CountedIngredient> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, CountedIngredient::ingredient,
                ByteBufCodecs.VAR_INT, CountedIngredient::count,
                CountedIngredient::new
        );
    }

    /**
     * An item result with a count and an output chance.
     *
     * <p>{@code chance_permille} uses permille precision (1000 = guaranteed).</p>
     */
    public record ChanceResult(Item item, int count, int chancePermille) {
        /**
         * count is limited to 1 to 64 and chance_permille to 1 to 1000; both default to a single
         * guaranteed item.
         */
        public static final Codec<ChanceResult> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ChanceResult::item),
                Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(ChanceResult::count),
                Codec.intRange(1, 1000).optionalFieldOf("chance_permille", 1000).forGetter(ChanceResult::chancePermille)
        ).apply(inst, ChanceResult::new));

        /**
         * The item is sent by registry reference, then count and chance as varints in record
         * order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ChanceResult> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.registry(Registries.ITEM), ChanceResult::item,
                ByteBufCodecs.VAR_INT, ChanceResult::count,
                ByteBufCodecs.VAR_INT, ChanceResult::chancePermille,
                ChanceResult::new
        );

        public ItemStack create() {
            // Each call returns a new stack, so callers may change it without affecting the
            // recipe.
            return new ItemStack(item, count);
        }

        public boolean guaranteed() {
            // Uses the same 1000 threshold at which ProcessMatching.rolls always passes.
            return chancePermille >= 1000;
        }
    }
}
