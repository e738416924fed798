// Stand-in for Minecraft's Items: the vanilla items the host's part crafts.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item BEACON = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.withDefaultNamespace("beacon"), new Item(new Item.Properties()));
}
