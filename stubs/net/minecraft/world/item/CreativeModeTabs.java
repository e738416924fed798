// Stand-in for Minecraft's CreativeModeTabs: the keys of the tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = key("functional_blocks");
    public static final ResourceKey<CreativeModeTab> REDSTONE_BLOCKS = key("redstone_blocks");

    /**
     * Only three tab keys are listed here, while Minecraft's allTabs returns every registered tab
     * object, not keys.
     */
    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, REDSTONE_BLOCKS);
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
    }
}
