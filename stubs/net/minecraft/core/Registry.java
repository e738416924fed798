// Stand-in for Minecraft's Registry: ids to values and back.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> {
    @Nullable
    ResourceLocation getKey(T value);

    @Nullable
    T get(@Nullable ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
