// Stand-in for DataFixerUpper's DataResult: only the members NeroTech calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;
    private final String message; // null on success

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The message is made at once and no partial result is kept, whereas DataFixerUpper keeps
        // the supplier and can carry a partial result.
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(message);
    }

    public R getOrThrow() {
        if (message != null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public <S> DataResult<S> map(Function<? super R, ? extends S> f) {
        return message == null ? success(f.apply(value)) : new DataResult<>(null, message);
    }

    public <S> DataResult<S> flatMap(Function<? super R, ? extends DataResult<S>> f) {
        return message == null ? f.apply(value) : new DataResult<>(null, message);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return message == null ? this : new DataResult<>(null, f.apply(message));
    }
}
