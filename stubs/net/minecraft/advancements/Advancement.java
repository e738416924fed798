// Stand-in for Minecraft's Advancement: parent, display and criteria (name to trigger id).
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display,
        Map<String, ResourceLocation> criteria) {
}
