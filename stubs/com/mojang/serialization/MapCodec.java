// Stand-in for DataFixerUpper's MapCodec: only the members NeroTech calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

// Reads its value from, and writes it into, the fields of one object.
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> fields);

    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> fields);

    // Reads nothing and writes nothing: always the given value.
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> fields) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A ignored, DynamicOps<T> ops, Map<String, T> fields) {
                return DataResult.success(fields);
            }
        };
    }

    public final <S> MapCodec<S> xmap(Function<A, S> to, Function<S, A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> fields) {
                return self.decode(ops, fields).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(S value, DynamicOps<T> ops, Map<String, T> fields) {
                return self.encode(from.apply(value), ops, fields);
            }
        };
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public final Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return self.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> self.decode(ops, fields));
            }
        };
    }
}
