/*
 * Pushes social counts to clients on two events, building SyncSocialStatsPayload directly from
 * SocialManager stats. At login the new player's counts go to the players already tracking them.
 * When a viewer starts tracking another player, the viewer gets that player's counts.
 * syncPlayerStats is public and uses tracking-only delivery, so the player's own client gets
 * nothing from it.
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
public class ServerEventHandler {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncPlayerStats(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(final PlayerEvent.StartTracking event) {
        // Non-player targets have no counts and are ignored.
        if (!(event.getTarget() instanceof ServerPlayer targetPlayer)) return;

        if (event.getEntity() instanceof ServerPlayer viewer) {
            SocialManager manager = SocialManager.get(targetPlayer.server);
            PlayerStats stats = manager.getStats(targetPlayer.getUUID());

            // Only the viewer gets this packet, and the target's other trackers are sent nothing
            // here.
            PacketDistributor.sendToPlayer(viewer,
                    new SyncSocialStatsPayload(
                            targetPlayer.getUUID(),
                            stats.getPostsCount(),
                            stats.getFollowersCount(),
                            stats.getFollowingCount()
                    )
            );
        }
    }

    public static void syncPlayerStats(ServerPlayer player) {
        SocialManager manager = SocialManager.get(player.server);
        PlayerStats stats = manager.getStats(player.getUUID());
        // Counts are read fresh on each call. With tracking-only delivery the player's own client
        // is never a recipient, and if no one tracks the player yet the packet reaches no one.
        PacketDistributor.sendToPlayersTrackingEntity(player,
                new SyncSocialStatsPayload(
                        player.getUUID(),
                        stats.getPostsCount(),
                        stats.getFollowersCount(),
                        stats.getFollowingCount()
                )
        );
    }

}
