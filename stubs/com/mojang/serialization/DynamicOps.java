// Stand-in for DataFixerUpper's DynamicOps: only the members the codec stand-ins use.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(List<T> values);

    /**
     * Keys are strings here, whereas DataFixerUpper's createMap takes T keys.
     */
    T createMap(Map<String, T> fields);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);
}
