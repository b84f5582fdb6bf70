// Stand-in for Minecraft's CompoundTag: a keyed map of saved values.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class CompoundTag {
    /** Each value as a one-entry map naming its kind (int, long, bool, string, tag, json), so it reads back as it was. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag tag) {
            Map<String, T> fields = new LinkedHashMap<>();
            tag.values.forEach((key, value) -> fields.put(key, encodeValue(ops, value)));
            return DataResult.success(ops.createMap(fields));
        }

        @Override
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> {
                CompoundTag tag = new CompoundTag();
                for (Map.Entry<String, T> field : fields.entrySet()) {
                    DataResult<Object> value = ops.getMap(field.getValue()).flatMap(typed -> decodeValue(ops, typed));
                    if (value.error().isPresent()) {
                        return DataResult.error(() -> field.getKey() + ": " + value.error().get());
                    }
                    tag.values.put(field.getKey(), value.getOrThrow());
                }
                return DataResult.success(tag);
            });
        }
    };

    private final Map<String, Object> values = new LinkedHashMap<>();

    private static <T> T encodeValue(DynamicOps<T> ops, Object value) {
        String kind;
        T encoded;
        if (value instanceof Integer i) {
            kind = "int";
            encoded = ops.createNumeric(i);
        } else if (value instanceof Long l) {
            kind = "long";
            encoded = ops.createNumeric(l);
        } else if (value instanceof Boolean b) {
            kind = "bool";
            encoded = ops.createBoolean(b);
        } else if (value instanceof String text) {
            kind = "string";
            encoded = ops.createString(text);
        } else if (value instanceof CompoundTag tag) {
            kind = "tag";
            encoded = CODEC.encodeStart(ops, tag).getOrThrow();
        } else {
            kind = "json";
            encoded = fromJson(ops, (JsonElement) value);
        }
        return ops.createMap(Map.of(kind, encoded));
    }

    private static <T> DataResult<Object> decodeValue(DynamicOps<T> ops, Map<String, T> typed) {
        // Only maps written in this one-entry kind form parse; Minecraft's CompoundTag.CODEC
        // instead converts any map to NBT.
        if (typed.size() != 1) {
            return DataResult.error(() -> "Not a saved value: " + typed);
        }
        Map.Entry<String, T> only = typed.entrySet().iterator().next();
        T value = only.getValue();
        return switch (only.getKey()) {
            case "int" -> ops.getNumberValue(value).map(Number::intValue);
            case "long" -> ops.getNumberValue(value).map(Number::longValue);
            case "bool" -> ops.getBooleanValue(value).map(b -> b);
            case "string" -> ops.getStringValue(value).map(text -> text);
            case "tag" -> CODEC.parse(ops, value).map(tag -> tag);
            case "json" -> DataResult.success(toJson(ops, value));
            default -> DataResult.error(() -> "Unknown saved kind " + only.getKey());
        };
    }

    private static <T> T fromJson(DynamicOps<T> ops, JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, T> fields = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> fields.put(e.getKey(), fromJson(ops, e.getValue())));
            return ops.createMap(fields);
        }
        if (json.isJsonArray()) {
            List<T> items = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> items.add(fromJson(ops, e)));
            return ops.createList(items);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        return primitive.isBoolean() ? ops.createBoolean(primitive.getAsBoolean())
                : primitive.isNumber() ? ops.createNumeric(primitive.getAsNumber()) : ops.createString(primitive.getAsString());
    }

    private static <T> JsonElement toJson(DynamicOps<T> ops, T value) {
        var map = ops.getMap(value);
        if (map.result().isPresent()) {
            JsonObject object = new JsonObject();
            map.getOrThrow().forEach((key, field) -> object.add(key, toJson(ops, field)));
            return object;
        }
        var list = ops.getList(value);
        if (list.result().isPresent()) {
            JsonArray array = new JsonArray();
            list.getOrThrow().forEach(item -> array.add(toJson(ops, item)));
            return array;
        }
        var bool = ops.getBooleanValue(value);
        if (bool.result().isPresent()) {
            return new JsonPrimitive(bool.getOrThrow());
        }
        var number = ops.getNumberValue(value);
        return number.result().isPresent() ? new JsonPrimitive(number.getOrThrow()) : new JsonPrimitive(ops.getStringValue(value).getOrThrow());
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** Stores any saved value: a number, boolean, string, nested tag or encoded JSON. */
    public void put(String key, Object value) {
        // Accepts any object unchecked, and encoding casts an unlisted kind to JsonElement,
        // throwing ClassCastException if it is not one; Minecraft's put takes only a Tag.
        values.put(key, value);
    }

    @Nullable
    public Object get(String key) {
        // Gives the raw stored Java value, where Minecraft's get returns a Tag.
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Nested tags are copied but JSON values are shared with the copy; Minecraft's copy
        // duplicates every nested tag.
        values.forEach((key, value) -> copy.values.put(key, value instanceof CompoundTag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
