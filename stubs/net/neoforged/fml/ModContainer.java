// Stand-in for FML's ModContainer: keeps the config specs the mod registers.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final Map<ModConfig.Type, IConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    /**
     * The mod id is dropped, while FML's container keeps and reports it.
     */
    public ModContainer(String modId) {
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        configs.put(type, spec);
    }

    public IConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
