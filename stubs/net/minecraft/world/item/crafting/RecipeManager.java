// Stand-in for Minecraft's RecipeManager: reads data/<ns>/recipe/**/*.json through each serializer's codec.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RecipeManager {
    private static final String DIRECTORY = "recipe";

    private final ResourceManager resources;
    @Nullable private List<RecipeHolder<?>> recipes;
    private final Map<Identifier, String> errors = new LinkedHashMap<>();

    public RecipeManager(ResourceManager resources) {
        this.resources = resources;
    }

    /**
     * Loads and caches the recipes on the first call, whereas the game's RecipeManager fills its
     * recipes during a resource reload.
     */
    public Collection<RecipeHolder<?>> getRecipes() {
        if (recipes == null) {
            recipes = load();
        }
        return recipes;
    }

    /** The recipes that failed to load, with the codec's error for each. */
    public Map<Identifier, String> loadErrors() {
        getRecipes();
        return errors;
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(
            RecipeType<T> type, I input, Level level) {
        return getRecipeFor(type, input, level, null);
    }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(
            RecipeType<T> type, I input, Level level, @Nullable RecipeHolder<T> lastRecipe) {
        if (lastRecipe != null && lastRecipe.value().getType() == type && lastRecipe.value().matches(input, level)) {
            return Optional.of(lastRecipe);
        }
        for (RecipeHolder<?> holder : getRecipes()) {
            if (holder.value().getType() == type) {
                @SuppressWarnings("unchecked")
                RecipeHolder<T> typed = (RecipeHolder<T>) holder;
                if (typed.value().matches(input, level)) {
                    return Optional.of(typed);
                }
            }
        }
        return Optional.empty();
    }

    private List<RecipeHolder<?>> load() {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        errors.clear();
        for (Map.Entry<Identifier, Resource> entry : resources.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = entry.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = entry.getValue().openAsReader()) {
                DataResult<? extends Recipe<?>> result = parse(JsonParser.parseReader(reader));
                if (result.result().isPresent()) {
                    loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), result.result().get()));
                } else {
                    errors.put(id, result.error().orElse("unknown error"));
                    // Prints to standard error where the game writes to its logger; keeping each
                    // message in errors is this stub's own addition.
                    System.err.println("Parsing error loading recipe " + id + ": " + errors.get(id));
                }
            } catch (IOException | RuntimeException e) {
                errors.put(id, e.toString());
                System.err.println("Parsing error loading recipe " + id + ": " + e);
            }
        }
        return List.copyOf(loaded);
    }

    /** Decodes one recipe JSON through the codec of the serializer its "type" names. */
    public static DataResult<? extends Recipe<?>> parse(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        Identifier type = object.has("type") ? Identifier.tryParse(object.get("type").getAsString()) : null;
        RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) {
            return DataResult.error(() -> "Unknown recipe type " + object.get("type"));
        }
        return serializer.codec().codec().parse(JsonOps.INSTANCE, json);
    }
}
