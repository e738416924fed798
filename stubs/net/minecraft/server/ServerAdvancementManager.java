// Stand-in for Minecraft's ServerAdvancementManager: finds data/<ns>/advancement/<path>.json on
// the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> loaded = new HashMap<>();

    @Nullable
    public AdvancementHolder get(ResourceLocation id) {
        // Files are read on the first request for an id here, not at resource reload as in
        // Minecraft.
        return loaded.computeIfAbsent(id, ServerAdvancementManager::load).orElse(null);
    }

    /**
     * Only the parent, the display title and description, and each criterion's trigger are read,
     * while Minecraft also decodes requirements, rewards, icon, frame and trigger conditions.
     */
    private static Optional<AdvancementHolder> load(ResourceLocation id) {
        InputStream in = ServerAdvancementManager.class.getResourceAsStream(
                "/data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json");
        if (in == null) {
            return Optional.empty();
        }
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, ResourceLocation> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(),
                ResourceLocation.parse(e.getValue().getAsJsonObject().get("trigger").getAsString())));
        Optional<DisplayInfo> display = Optional.ofNullable(json.getAsJsonObject("display"))
                .map(d -> new DisplayInfo(text(d, "title"), text(d, "description")));
        Optional<ResourceLocation> parent = Optional.ofNullable(json.get("parent"))
                .map(p -> ResourceLocation.parse(p.getAsString()));
        return Optional.of(new AdvancementHolder(id, new Advancement(parent, display, criteria)));
    }

    private static Component text(JsonObject display, String key) {
        JsonObject text = display.getAsJsonObject(key);
        return text.has("translate") ? Component.translatable(text.get("translate").getAsString())
                : Component.literal(text.get("text").getAsString());
    }
}
