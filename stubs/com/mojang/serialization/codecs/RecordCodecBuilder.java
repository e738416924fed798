// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a codec from twelve fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function12;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    final List<MapCodec<?>> fields;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        // The getter is dropped here, unlike DataFixerUpper.
        this(List.of(field));
    }

    private RecordCodecBuilder(List<MapCodec<?>> fields) {
        this.fields = fields;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        List<MapCodec<?>> fields = builder.apply(new Instance<>()).fields;
        // This codec only names its field count and cannot encode or decode.
        return new Codec<>() {
            @Override
            public String toString() {
                return "RecordCodec" + fields.size();
            }
        };
    }

    public static final class Instance<O> {
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11, RecordCodecBuilder<O, T12> t12) {
            return new P12<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12));
        }
    }

    public record P12<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12>(List<RecordCodecBuilder<O, ?>> parts) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance,
                Function12<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, T12, R> function) {
            // Never calls the constructor function; only joins the fields.
            return new RecordCodecBuilder<>(parts.stream().<MapCodec<?>>flatMap(p -> p.fields.stream()).toList());
        }
    }
}
