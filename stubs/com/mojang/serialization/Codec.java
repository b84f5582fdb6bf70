// Stand-in for DataFixerUpper's Codec: only the members NeroTech calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside range [" + min + ", " + max + "]");
        return INT.flatXmap(check, check);
    }

    // Both directions run through a check that may refuse the value.
    default <S> Codec<S> flatXmap(Function<A, DataResult<S>> to, Function<S, DataResult<A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(a -> self.encodeStart(ops, a));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(to);
            }
        };
    }

    default <S> Codec<S> comapFlatMap(Function<A, DataResult<S>> to, Function<S, A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                DataResult<List<T>> out = sized(value.size(), min, max);
                for (A entry : value) {
                    out = out.flatMap(list -> self.encodeStart(ops, entry).map(t -> add(list, t)));
                }
                return out.map(ops::createList);
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(entries -> {
                    DataResult<List<A>> out = sized(entries.size(), min, max);
                    for (int i = 0; i < entries.size(); i++) {
                        int index = i;
                        out = out.flatMap(list -> self.parse(ops, entries.get(index))
                                .mapError(e -> "entry " + index + ": " + e).map(a -> add(list, a)));
                    }
                    return out;
                });
            }
        };
    }

    // A required field: missing is an error.
    default MapCodec<A> fieldOf(String name) {
        return field(name, value -> value.map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Missing required field \"" + name + "\"")), Optional::of);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return field(name, DataResult::success, value -> value);
    }

    // A missing field reads as the default; the value is always written back.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // The value is written even when it equals the default, unlike DataFixerUpper, which
        // leaves a default-valued field out when encoding.
        return field(name, value -> DataResult.success(value.orElse(defaultValue)), Optional::of);
    }

    private <R> MapCodec<R> field(String name, Function<Optional<A>, DataResult<R>> read, Function<R, Optional<A>> write) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> fields) {
                T value = fields.get(name);
                DataResult<Optional<A>> found = value == null ? DataResult.success(Optional.empty())
                        : self.parse(ops, value).map(Optional::of);
                return found.mapError(e -> name + ": " + e).flatMap(read);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> fields) {
                Optional<A> present = write.apply(value);
                return present.isEmpty() ? DataResult.success(fields) : self.encodeStart(ops, present.get())
                        .mapError(e -> name + ": " + e).map(t -> {
                            fields.put(name, t);
                            return fields;
                        });
            }
        };
    }

    private static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                return DataResult.success(ops.createNumeric(value));
            }

            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    private static <E> DataResult<List<E>> sized(int size, int min, int max) {
        return size >= min && size <= max ? DataResult.success(new ArrayList<>())
                : DataResult.error(() -> "List of " + size + " entries, expected " + min + " to " + max);
    }

    private static <E> List<E> add(List<E> list, E entry) {
        list.add(entry);
        return list;
    }
}
