/*
 * Grants the mod's milestone advancements once a player's counters reach set thresholds.
 * checkAdvancements scans the whole MILESTONES table on each call and reads the counter named by
 * each entry's category. For each threshold reached, it awards the advancement whose path is built
 * from the category and id. Completed advancements are skipped, so repeated calls are harmless.
 */
package com.sydanor.fakesocialsimulator;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class SocialAdvancementManager {

	/**
	 * category must match both a case in checkAdvancements and the path prefix of the advancement
	 * under the fakesocialsimulator namespace.
	 */
	private record Milestone(long count, String category, String id) {
	}

	/**
	 * Thresholds are long because the view and like entries reach 10_000_000_000, beyond int
	 * range, hence the L suffix. Entries are independent, so a counter can pass several at once:
	 * 120 followers grants the six follower entries from 1 to 100.
	 */
	private static final Milestone[] MILESTONES = new Milestone[] {
			// Followers
			new Milestone(1, "followers", "follower_1"),
			new Milestone(5, "followers", "follower_5"),
			new Milestone(25, "followers", "follower_25"),
			new Milestone(50, "followers", "follower_50"),
			new Milestone(90, "followers", "follower_90"),
			new Milestone(100, "followers", "follower_100"),
			new Milestone(250, "followers", "follower_250"),
			new Milestone(500, "followers", "follower_500"),
			new Milestone(1_000, "followers", "follower_1k"),
			new Milestone(5_000, "followers", "follower_5k"),
			new Milestone(10_000, "followers", "follower_10k"),
			new Milestone(25_000, "followers", "follower_25k"),
			new Milestone(50_000, "followers", "follower_50k"),
			new Milestone(75_000, "followers", "follower_75k"),
			new Milestone(100_000, "followers", "follower_100k"),
			new Milestone(250_000, "followers", "follower_250k"),
			new Milestone(500_000, "followers", "follower_500k"),
			new Milestone(750_000, "followers", "follower_750k"),
			new Milestone(1_000_000, "followers", "follower_1m"),
			new Milestone(10_000_000, "followers", "follower_10m"),
			new Milestone(100_000_000, "followers", "follower_100m"),
			new Milestone(1_000_000_000, "followers", "follower_1b"),

			// Views
			new Milestone(100, "views", "views_100"),
			new Milestone(1_000, "views", "views_1k"),
			new Milestone(10_000, "views", "views_10k"),
			new Milestone(100_000, "views", "views_100k"),
			new Milestone(1_000_000, "views", "views_1m"),
			new Milestone(10_000_000, "views", "views_10m"),
			new Milestone(100_000_000, "views", "views_100m"),
			new Milestone(1_000_000_000, "views", "views_1b"),
			new Milestone(10_000_000_000L, "views", "views_10b"),

			// Likes
			new Milestone(10, "likes", "likes_10"),
			new Milestone(100, "likes", "likes_100"),
			new Milestone(1_000, "likes", "likes_1k"),
			new Milestone(10_000, "likes", "likes_10k"),
			new Milestone(100_000, "likes", "likes_100k"),
			new Milestone(1_000_000, "likes", "likes_1m"),
			new Milestone(10_000_000, "likes", "likes_10m"),
			new Milestone(100_000_000, "likes", "likes_100m"),
			new Milestone(1_000_000_000, "likes", "likes_1b"),
			new Milestone(10_000_000_000L, "likes", "likes_10b"),

			// Comments
			new Milestone(1, "comments", "comments_1"),
			new Milestone(10, "comments", "comments_10"),
			new Milestone(100, "comments", "comments_100"),
			new Milestone(1_000, "comments", "comments_1k"),
			new Milestone(10_000, "comments", "comments_10k"),
			new Milestone(100_000, "comments", "comments_100k"),
			new Milestone(1_000_000, "comments", "comments_1m"),
			new Milestone(10_000_000, "comments", "comments_10m"),

			// Posts
			new Milestone(1, "posts", "posts_1"),
			new Milestone(10, "posts", "posts_10"),
			new Milestone(50, "posts", "posts_50"),
			new Milestone(100, "posts", "posts_100"),
			new Milestone(500, "posts", "posts_500"),
			new Milestone(1_000, "posts", "posts_1k"),
			new Milestone(5_000, "posts", "posts_5k"),
			new Milestone(10_000, "posts", "posts_10k"),
			new Milestone(50_000, "posts", "posts_50000"),
			new Milestone(100_000, "posts", "posts_100k")
	};

	public static void checkAdvancements(ServerPlayer player, PlayerStats stats) {
		for (Milestone m : MILESTONES) {
			long currentValue = switch (m.category) {
				case "followers" -> stats.getFollowersCount();
				case "views" -> stats.getViewCount();
				case "likes" -> stats.getLikeCount();
				case "comments" -> stats.getCommentCount();
				case "posts" -> stats.getPostsCount();
				// An unknown category reads 0, which is below every threshold in the table, so a
				// misspelt category never grants anything.
				default -> 0;
			};

			// The >= test means a value that jumps past a threshold between checks still earns it.
			if (currentValue >= m.count) {
				grantAdvancement(player, m.category, m.id);
			}
		}
	}

	private static void grantAdvancement(ServerPlayer player, String category, String id) {
		ResourceLocation advLoc = ResourceLocation.fromNamespaceAndPath("fakesocialsimulator", category + "/" + id);
		AdvancementHolder advHolder = player.server.getAdvancements().get(advLoc);
		// An id with no loaded advancement returns null and is skipped without error.
		if (advHolder != null) {
			AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advHolder);
			if (!progress.isDone()) {
				// Awarding every remaining criterion completes the advancement however many
				// criteria its definition has.
				for (String criterion : progress.getRemainingCriteria()) {
					player.getAdvancements().award(advHolder, criterion);
				}
			}
		}
	}
}
