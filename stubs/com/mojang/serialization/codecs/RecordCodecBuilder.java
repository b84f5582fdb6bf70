// Stand-in for DataFixerUpper's RecordCodecBuilder: only the members NeroTech calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

// One field of a record O: how to read and write it, and how to take it from an O.
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface Function12<A, B, C, D, E, F, G, H, I, J, K, L, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l);
    }

    // group(...) takes the fields in constructor order; each overload fixes the constructor's shape.
    @SuppressWarnings("unchecked")
    public static final class Instance<O> {
        /**
         * Only groups of one to four fields or of twelve fields exist here, whereas DataFixerUpper
         * has every size up to sixteen.
         */
        public <A> Group<O, Function<A, O>> group(RecordCodecBuilder<O, A> a) {
            return new Group<>((f, v) -> f.apply((A) v[0]), List.of(a));
        }

        public <A, B> Group<O, BiFunction<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new Group<>((f, v) -> f.apply((A) v[0], (B) v[1]), List.of(a, b));
        }

        public <A, B, C> Group<O, Function3<A, B, C, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                               RecordCodecBuilder<O, C> c) {
            return new Group<>((f, v) -> f.apply((A) v[0], (B) v[1], (C) v[2]), List.of(a, b, c));
        }

        public <A, B, C, D> Group<O, Function4<A, B, C, D, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                                                     RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new Group<>((f, v) -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]), List.of(a, b, c, d));
        }

        public <A, B, C, D, E, F, G, H, I, J, K, L> Group<O, Function12<A, B, C, D, E, F, G, H, I, J, K, L, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
                RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g, RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i,
                RecordCodecBuilder<O, J> j, RecordCodecBuilder<O, K> k, RecordCodecBuilder<O, L> l) {
            return new Group<>((fn, v) -> fn.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5],
                    (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10], (L) v[11]),
                    List.of(a, b, c, d, e, f, g, h, i, j, k, l));
        }
    }

    // The grouped fields, waiting for the constructor C that builds an O from their values.
    public static final class Group<O, C> {
        private final BiFunction<C, Object[], O> call;
        private final List<RecordCodecBuilder<O, ?>> fields;

        private Group(BiFunction<C, Object[], O> call, List<RecordCodecBuilder<O, ?>> fields) {
            this.call = call;
            this.fields = fields;
        }

        public MapCodec<O> apply(Instance<O> instance, C constructor) {
            return new MapCodec<>() {
                @Override
                public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                    DataResult<List<Object>> values = DataResult.success(new ArrayList<>());
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        // Decoding stops at the first field that fails, so only one error is
                        // reported, whereas DataFixerUpper decodes every field and joins their
                        // errors.
                        values = values.flatMap(list -> field.codec.decode(ops, input).map(v -> {
                            list.add(v);
                            return list;
                        }));
                    }
                    return values.map(list -> call.apply(constructor, list.toArray()));
                }

                @Override
                public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> output) {
                    DataResult<Map<String, T>> out = DataResult.success(output);
                    for (RecordCodecBuilder<O, ?> field : fields) {
                        out = out.flatMap(map -> field.encode(value, ops, map));
                    }
                    return out;
                }
            };
        }
    }

    private <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> output) {
        return codec.encode(getter.apply(value), ops, output);
    }
}
