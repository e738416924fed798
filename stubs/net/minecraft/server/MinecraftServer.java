// Stand-in for Minecraft's MinecraftServer: one overworld, its players and advancements. The
// saves map stands for the world folder: a server started again on the same map loads what the
// last one saved.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<String, CompoundTag> saves;
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    public MinecraftServer(Map<String, CompoundTag> saves) {
        this.saves = saves;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(saves, registries),
                saves.getOrDefault("level", new CompoundTag()));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /**
     * Only the Pre event is posted here, while a NeoForge server also posts Post at the end of
     * each tick.
     */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
    }

    /**
     * The flags are ignored and the result is always true.
     */
    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        overworld.getDataStorage().save();
        saves.put("level", overworld.saveBlocks());
        return true;
    }
}
