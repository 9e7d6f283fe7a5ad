// Stand-in for Mojang's DataFixerUpper (DFU): a codec that decodes a value from a JSON element.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

public interface Codec<A> {

    Codec<String> STRING = JsonElement::getAsString;

    A decode(JsonElement json);

    /**
     * The stand-in only decodes, so {@code from} is kept for the real signature alone.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return json -> to.apply(decode(json));
    }

    /**
     * A required field: decoding an object without it fails.
     */
    default MapCodec<A> fieldOf(String name) {
        return object -> {
            if (!object.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + object);
            }
            return decode(object.get(name));
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return fieldOf(name).orElse(defaultValue);
    }
}
