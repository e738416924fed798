/*
 * Keeps every player's PlayerStats in one world save entry keyed by UUID, written to NBT as a
 * "players" list whose compounds carry the uuid beside the stats fields. Callers reach it through
 * get, which loads or creates the instance in overworld storage.
 */
package com.sydanor.fakesocialsimulator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class SocialManager extends SavedData {
    private final Map<UUID, PlayerStats> playerStatsMap = new HashMap<>();

    public SocialManager() {
    }

    public PlayerStats getStats(UUID uuid) {
        // Marks the data dirty only when a new entry is created; later edits through the returned
        // object need a separate setDirty to be saved.
        return playerStatsMap.computeIfAbsent(uuid, k -> {
            setDirty();
            return new PlayerStats();
        });
    }

    public Map<UUID, PlayerStats> getAllStats() {
        // Returns the live map, not a copy, and changes through it do not call setDirty.
        return playerStatsMap;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PlayerStats> entry : playerStatsMap.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.putUUID("uuid", entry.getKey());
            entry.getValue().save(playerTag);
            list.add(playerTag);
        }
        tag.put("players", list);
        return tag;
    }

    public static SocialManager load(CompoundTag tag, HolderLookup.Provider provider) {
        SocialManager manager = new SocialManager();
        ListTag list = tag.getList("players", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag playerTag = list.getCompound(i);
            UUID uuid = playerTag.getUUID("uuid");
            manager.playerStatsMap.put(uuid, PlayerStats.load(playerTag));
        }
        return manager;
    }

    public static SavedData.Factory<SocialManager> factory() {
        // The null third argument means no DataFixTypes, so saved data is not run through version
        // upgrades.
        return new SavedData.Factory<>(SocialManager::new, SocialManager::load, null);
    }

    public static SocialManager get(MinecraftServer server) {
        // Stored on the overworld only, so all dimensions share one instance; the id string names
        // the save file.
        return server.overworld().getDataStorage().computeIfAbsent(factory(), "fakesocialsimulator_stats");
    }
}
