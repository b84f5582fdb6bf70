// Stand-in for DataFixerUpper's JsonOps: Gson's JsonElement as the DynamicOps the codecs write and read.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public enum JsonOps implements DynamicOps<JsonElement> {
    INSTANCE;

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(List<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<String, JsonElement> fields) {
        JsonObject object = new JsonObject();
        fields.forEach(object::add);
        return object;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // Booleans fail here, whereas DataFixerUpper's JsonOps reads them as 1 and 0.
        return read(input.isJsonPrimitive() && input.getAsJsonPrimitive().isNumber(), input::getAsNumber, "a number", input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // Numbers fail here, whereas DataFixerUpper's JsonOps reads any nonzero number as true.
        return read(input.isJsonPrimitive() && input.getAsJsonPrimitive().isBoolean(), input::getAsBoolean, "a boolean", input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return read(input.isJsonPrimitive() && input.getAsJsonPrimitive().isString(), input::getAsString, "a string", input);
    }

    @Override
    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return read(input.isJsonArray(), () -> input.getAsJsonArray().asList(), "a list", input);
    }

    @Override
    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        return read(input.isJsonObject(), () -> input.getAsJsonObject().asMap(), "an object", input);
    }

    private static <R> DataResult<R> read(boolean fits, Supplier<R> value, String expected, JsonElement input) {
        return fits ? DataResult.success(value.get()) : DataResult.error(() -> "Not " + expected + ": " + input);
    }
}
