// Stand-in for Mojang's DataFixerUpper (DFU): a codec that decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {

    A decode(JsonObject object);

    /**
     * Gives the default value wherever decoding fails.
     */
    default MapCodec<A> orElse(A value) {
        return object -> {
            try {
                return decode(object);
            } catch (RuntimeException e) {
                return value;
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
