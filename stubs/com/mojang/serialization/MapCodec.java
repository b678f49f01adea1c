// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): a small working replacement, written for this project.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Encodes a value as some entries of a map, so several MapCodecs can share one object. */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds this codec's entries to {@code output} and returns it. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output);

    /** Writes nothing and always decodes to {@code value}. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> output) {
                return DataResult.success(output);
            }
        };
    }

    /** One key; a missing key decodes to empty, an empty value writes nothing. */
    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                DataResult<A> result = codec.parse(ops, value);
                return result.isError()
                        ? DataResult.error(() -> name + ": " + result.error().orElseThrow().message())
                        : result.map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> output) {
                if (input.isEmpty()) {
                    return DataResult.success(output);
                }
                return codec.encodeStart(ops, input.get()).map(value -> {
                    output.put(name, value);
                    return output;
                });
            }

            @Override
            public String toString() {
                return "Field[" + name + "]";
            }
        };
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return self.decode(ops, input).flatMap(value -> (DataResult<S>) to.apply(value));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> output) {
                return from.apply(input).flatMap(value -> self.encode(value, ops, output));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** A Codec reading and writing a whole map/object with these entries. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return self.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }
}
