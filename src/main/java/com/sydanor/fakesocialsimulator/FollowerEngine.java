/*
 * Runs one simulation pass over every player that SocialManager stores stats for. Offline players
 * still get their cycle. Online players also get throttled advancement checks and a nametag
 * broadcast when their stats ask for one. SocialManager is marked dirty once per pass, and only if
 * some cycle reported a change.
 */
package com.sydanor.fakesocialsimulator;

import com.sydanor.fakesocialsimulator.event.NametagSyncHandler;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class FollowerEngine {
    
    private static final long ADVANCEMENT_CHECK_INTERVAL_MS = 4_000L;

    public static void processTick(MinecraftServer server) {
        SocialManager manager = SocialManager.get(server);
        long now = System.currentTimeMillis();

        // Called once before the loop with the same timestamp that every runCycle call below
        // receives, so all players advance against one clock value.
        SocialAlgorithm.beginCycle(now);

        boolean needsSave = false;

        for (Map.Entry<UUID, PlayerStats> entry : manager.getAllStats().entrySet()) {
            UUID uuid = entry.getKey();
            PlayerStats stats = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            boolean isOnline = player != null;

            
            if (SocialAlgorithm.runCycle(stats, isOnline, now)) {
                needsSave = true;
            }

            if (!isOnline) continue;

            if (now >= stats.getNextAdvancementCheck()) {
                // The next check is scheduled before the current one runs, so checks happen at
                // most once every 4000 ms (4 seconds) per player.
                stats.setNextAdvancementCheck(now + ADVANCEMENT_CHECK_INTERVAL_MS);
                SocialAdvancementManager.checkAdvancements(player, stats);
            }

            if (stats.needsNametagSync()) {
                NametagSyncHandler.syncPlayerToAll(player, stats);
            }
        }

        if (needsSave) {
            manager.setDirty();
        }
    }
}
