// Stand-in for DataFixerUpper's MapCodec: a named field of a record codec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/**
 * Holds name, codec and default only; encodes and decodes nothing.
 */
public class MapCodec<A> {
    final String name;
    final Codec<A> codec;
    final A defaultValue;

    MapCodec(String name, Codec<A> codec, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
