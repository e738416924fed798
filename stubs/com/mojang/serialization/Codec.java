// Stand-in for DataFixerUpper's Codec: only enough for the mod's codecs to be built.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Long> LONG = new Codec<>() {};
    Codec<Double> DOUBLE = new Codec<>() {};

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, defaultValue);
    }
}
