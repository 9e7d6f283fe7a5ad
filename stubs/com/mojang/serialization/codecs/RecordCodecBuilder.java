// Stand-in for Mojang's DataFixerUpper (DFU): builds a record's map codec from codecs of its fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    /**
     * Kept for encoding, which the stand-in does not do.
     */
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static class Instance<O> {

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public static class P2<O, F1, F2> {
        private final RecordCodecBuilder<O, F1> first;
        private final RecordCodecBuilder<O, F2> second;

        P2(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            this.first = first;
            this.second = second;
        }

        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            // A failing field throws here, where the real DataFixerUpper codec returns an error
            // result instead; the instance argument is ignored.
            return object -> constructor.apply(first.codec.decode(object), second.codec.decode(object));
        }
    }
}
