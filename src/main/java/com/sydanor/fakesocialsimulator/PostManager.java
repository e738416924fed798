/*
 * Applies post changes to a player's saved stats by UUID, so blocks can act for owners who are
 * offline. The ServerPlayer variants only forward the player's UUID.
 */
package com.sydanor.fakesocialsimulator;

import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PostManager {

	public static void publishPost(ServerPlayer player) {
		publishPostOffline(player.server, player.getUUID());
	}

	public static void publishPostOffline(MinecraftServer server, UUID uuid) {
		SocialManager manager = SocialManager.get(server);
		PlayerStats stats = manager.getStats(uuid);
		stats.incrementPosts();
		SocialAlgorithm.onPostPublished(stats, System.currentTimeMillis());
		manager.setDirty();
	}

	public static void deletePost(ServerPlayer player) {
		deletePostOffline(player.server, player.getUUID());
	}

	public static void deletePostOffline(MinecraftServer server, UUID uuid) {
		SocialManager manager = SocialManager.get(server);
		PlayerStats stats = manager.getStats(uuid);
		if (stats.getPostsCount() > 0) {
			stats.decrementPosts();
			if (Config.PUNISH_SPAMMERS.get()) {
				stats.decayDeletionSpamTo(System.currentTimeMillis());
				stats.addDeletionSpam(3.0);

				// Each deletion adds 3.0 after decay. With little decay in between, the seventh
				// quick deletion lifts the level from 18 to 21 and costs a random 0.5 to just
				// under 1.5 of trend.
				if (stats.getDeletionSpamLevel() > 20.0) {
					double penalty = 0.5 + (RANDOM.nextDouble() * 1.0);
					stats.addTrend(-penalty);
				}
			}
			manager.setDirty();
		}
	}

	private static final Random RANDOM = new Random();
}
