// Stand-in for Minecraft's Language: the loaded translations, read from lang JSON files.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** Reads assets/<namespace>/lang/<code>.json of each namespace from the class path. */
    public static Language loadDefault(String code, String... namespaces) {
        // Minecraft's loadDefault takes no arguments and reads only its own en_us file; here any
        // code and namespaces are read.
        Map<String, String> entries = new HashMap<>();
        for (String namespace : namespaces) {
            InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/" + code + ".json");
            if (in != null) {
                entries.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() {}.getType()));
            }
        }
        return new Language(entries);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
