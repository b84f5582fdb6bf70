// Stand-in for Minecraft's registries: an ordered id <-> value table with tags read from the classpath.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final Identifier defaultId;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Entries are accepted at any time here; Minecraft's registries reject new entries once they
     * are frozen.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.identifier());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        registry.byIndex.add(value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The entry under {@code id}, the registry's default entry when none, or null without a default. */
    public T getValue(@Nullable Identifier id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Optional<T> getOptional(@Nullable Identifier id) {
        return Optional.ofNullable(id == null ? null : byId.get(id));
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultId;
    }

    public int getId(T value) {
        return byIndex.indexOf(value);
    }

    @Nullable
    public T byId(int index) {
        return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null;
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public java.util.Iterator<T> iterator() {
        return byIndex.iterator();
    }

    public Stream<T> stream() {
        return byIndex.stream();
    }

    public Codec<T> byNameCodec() {
        return Codec.STRING.comapFlatMap(text -> {
            Identifier id = Identifier.tryParse(text);
            T value = id == null ? null : byId.get(id);
            return value != null ? DataResult.success(value)
                    : DataResult.error(() -> "Unknown registry key in " + key.identifier() + ": " + text);
        }, value -> getKey(value).toString());
    }

    /** Whether {@code value} is in {@code tag}, read from data/<ns>/tags/<registry path>/<path>.json. */
    public boolean isIn(TagKey<T> tag, T value) {
        Identifier id = byValue.get(value);
        return id != null && tagMembers(tag.location(), new HashSet<>()).contains(id);
    }

    public Set<Identifier> tagMembers(Identifier tag, Set<Identifier> visiting) {
        Set<Identifier> cached = tags.get(tag);
        if (cached != null) {
            return cached;
        }
        Set<Identifier> members = new HashSet<>();
        if (visiting.add(tag)) {
            // Only the first matching file on the classpath is read, its replace field and each
            // entry's required flag are ignored, and entries are not checked against the registry;
            // Minecraft merges the tag files of every data pack and fails on a missing required
            // entry.
            String file = "data/" + tag.getNamespace() + "/tags/" + key.identifier().getPath() + "/" + tag.getPath() + ".json";
            try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(file)) {
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                        if (entry.startsWith("#")) {
                            members.addAll(tagMembers(Identifier.parse(entry.substring(1)), visiting));
                        } else {
                            members.add(Identifier.parse(entry));
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read tag " + file, e);
            }
        }
        tags.put(tag, members);
        return members;
    }
}
