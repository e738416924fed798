/*
 * Sends a player's social counts from the server to clients as SyncSocialStatsPayload packets,
 * reading them from SocialManager's per-server stats. When one player starts tracking another,
 * only the viewer receives the target's counts. syncPlayerToAll sends to everyone tracking the
 * player and to the player, then marks the stats as synced. At login the player's stats only get
 * invalidateNametagSync, and nothing is sent from here.
 */
package com.sydanor.fakesocialsimulator.event;

import com.sydanor.fakesocialsimulator.PlayerStats;
import com.sydanor.fakesocialsimulator.SocialManager;
import com.sydanor.fakesocialsimulator.network.SyncSocialStatsPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "fakesocialsimulator")
public class NametagSyncHandler {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SocialManager manager = SocialManager.get(player.server);
            PlayerStats stats = manager.getStats(player.getUUID());
            stats.invalidateNametagSync();
        }
    }

    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event) {
        // Only player targets carry counts, so a tracked mob or item returns here.
        if (!(event.getTarget() instanceof ServerPlayer targetPlayer)) return;

        if (event.getEntity() instanceof ServerPlayer viewer) {
            syncStatsToPlayer(targetPlayer, viewer);
        }
    }

    /**
     * Pushes one target's counts to one viewer without touching any sync mark.
     */
    public static void syncStatsToPlayer(ServerPlayer targetPlayer, ServerPlayer viewer) {
        PlayerStats stats = SocialManager.get(targetPlayer.server).getStats(targetPlayer.getUUID());
        PacketDistributor.sendToPlayer(viewer,
                new SyncSocialStatsPayload(
                        targetPlayer.getUUID(),
                        stats.getPostsCount(),
                        stats.getFollowersCount(),
                        stats.getFollowingCount()
                )
        );
    }

    public static void syncPlayerToAll(ServerPlayer player, PlayerStats stats) {
        SyncSocialStatsPayload payload = new SyncSocialStatsPayload(
                player.getUUID(),
                stats.getPostsCount(),
                stats.getFollowersCount(),
                stats.getFollowingCount()
        );
        // The player is included, so their own client also caches their counts.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, payload);
        // The mark is set only after the send call returns.
        stats.markNametagSynced();
    }

    /**
     * Overload that looks up the player's stats itself before sending.
     */
    public static void syncPlayerToAll(ServerPlayer player) {
        SocialManager manager = SocialManager.get(player.server);
        PlayerStats stats = manager.getStats(player.getUUID());
        syncPlayerToAll(player, stats);
    }

}
