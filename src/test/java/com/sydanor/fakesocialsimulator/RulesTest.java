/*
 * Checks the rules the jobs depend on, one unit at a time: number formatting, config parsing,
 * PlayerStats bookkeeping and persistence, the SocialAlgorithm conversions and cycles, block
 * triggering, kill and death rewards, milestone advancements and the client nametag text. Most
 * tests build PlayerStats directly and call its methods with no server tick. The rest drive a
 * joined player through Host and the event bus. Every config change relies on ModTestBase
 * resetting the defaults afterwards.
 */
package com.sydanor.fakesocialsimulator;

import static org.junit.jupiter.api.Assertions.*;

import com.sydanor.fakesocialsimulator.client.ClientStatsCache;

import host.Host;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ModTestBase {

    /**
     * Sets only followers, posts, trend and likes, and puts the current time in the seventh
     * constructor slot. Every other argument is zero.
     */
    static PlayerStats account(long followers, long posts, double trend, long likes) {
        return new PlayerStats(followers, 0, posts, 0.0, trend, 0.0, System.currentTimeMillis(), 0.0, 0, 0, likes, 0);
    }

    @Test
    void compactAtEachBoundaryAndGroupedWithSeparatorAndSign() {
        // Up to 9,999 a number prints in full. From 10,000 it is scaled: k shows up to three
        // significant digits, so 250,999 truncates to 250k, while m, b and t always show two
        // decimals. Negatives are not compacted, and grouped keeps the sign outside the digit
        // groups.
        assertEquals("9999", SocialFormat.compact(9_999));
        assertEquals("10k", SocialFormat.compact(10_000));
        assertEquals("12.3k", SocialFormat.compact(12_345));
        assertEquals("250k", SocialFormat.compact(250_999));
        assertEquals("1.23m", SocialFormat.compact(1_234_567));
        assertEquals("1.00b", SocialFormat.compact(1_000_000_000));
        assertEquals("1.50t", SocialFormat.compact(1_500_000_000_000L));
        assertEquals("-50000", SocialFormat.compact(-50_000));
        assertEquals("1 234 567", SocialFormat.grouped(1_234_567, " "));
        assertEquals("123,456", SocialFormat.grouped(123_456, ","));
        assertEquals("-1,234", SocialFormat.grouped(-1_234, ","));
        assertEquals("-999", SocialFormat.grouped(-999, ","));
    }

    @Test
    void parseConfigMapSkipsMalformedEntries() {
        // Ids are trimmed and lower-cased. An entry with no separator, an empty value, a
        // non-numeric value or two separators is dropped. A repeated id keeps its last value, so
        // clay ends at -3.0.
        assertEquals(Map.of("minecraft:stone", 2.5, "minecraft:clay", -3.0), Config.parseConfigMap(List.of(
                " Minecraft:Stone ; 2.5 ", "minecraft:dirt", "minecraft:sand;1;2", "minecraft:gravel;",
                "minecraft:glass;abc", "minecraft:clay;1", "minecraft:clay;-3")));
    }

    @Test
    void followerLossStopsAtThePeakFloorAndSparesPermanentFollowers() {
        PlayerStats s = new PlayerStats(600, 0, 0, 0, 0, 0, 0L, 0, 200, 0, 0, 0);
        // A loss of 1,000 against 600 followers leaves the count at 200, the figure passed in the
        // ninth constructor slot, and the call returns 600.
        assertEquals(600, s.applyFollowerLoss(1_000));
        assertEquals(200, s.getFollowersCount());
        Config.EXODUS_MAX_LOSS_RATIO.set(0.3);
        PlayerStats floored = new PlayerStats(600, 0, 0, 0, 0, 0, 0L, 0, 200, 0, 0, 0);
        // With the loss ratio at 0.3, a loss of 250 returns 240 but lowers the count only to 560.
        assertEquals(240, floored.applyFollowerLoss(250));
        assertEquals(560, floored.getFollowersCount());
        // A negative loss returns 0.
        assertEquals(0, floored.applyFollowerLoss(-5));
    }

    @Test
    void pendingFollowersMoveWholeAndLossesDropWhatTheFloorBlocks() {
        Config.ENABLE_PERMANENT_FOLLOWERS.set(false);
        PlayerStats s = account(0, 0, 0, 0);
        // From 2.75 pending, the whole 2 moves into followers and 0.75 stays pending under
        // "pending_followers".
        s.addPendingFollowers(2.75);
        assertEquals(2, s.getFollowersCount());
        assertEquals(0.75, s.save(new CompoundTag()).getDouble("pending_followers"));
        // The pending total 0.75 - 3.75 = -3.0 takes followers only from 2 to 1. The blocked
        // remainder is dropped and pending goes to 0 instead of staying negative.
        s.addPendingFollowers(-3.75);
        assertEquals(1, s.getFollowersCount());
        assertEquals(0.0, s.save(new CompoundTag()).getDouble("pending_followers"));
        Config.ENABLE_PERMANENT_FOLLOWERS.set(true);
        Config.PERMANENT_FOLLOWER_CHANCE.set(1.0);
        // With permanent followers enabled at chance 1.0, each of the 100 followers added becomes
        // permanent.
        s.addPendingFollowers(100);
        assertEquals(100, s.getPermanentFollowers());
    }

    @Test
    void pendingMetricsDrainAndNeverGoBelowZero() {
        Config.VIEW_DRAIN_RATE.set(0.1);
        PlayerStats s = account(0, 0, 0, 1);
        s.addPendingViews(250.7);
        s.addPendingLikes(-10);
        s.addPendingComments(3);
        // At drain rate 0.1, one call moves 25 views, the whole part of a tenth of 250.7, and
        // leaves 225.7 pending. takeDrainedViews then hands back those 25.
        assertTrue(s.processPendingMetrics());
        assertEquals(25, s.getViewCount());
        assertEquals(225.7, s.getPendingViews(), 1e-9);
        assertEquals(25, s.takeDrainedViews());
        // A pending -10 against a single like stops at zero, while pending comments arrive one per
        // call here, giving 1 and then 2.
        assertEquals(0, s.getLikeCount());
        assertEquals(1, s.getCommentCount());
        s.processPendingMetrics();
        assertEquals(0, s.getLikeCount());
        assertEquals(2, s.getCommentCount());
        // An account with nothing pending reports false, meaning no work was done.
        assertFalse(account(0, 0, 0, 0).processPendingMetrics());
        PlayerStats fractions = account(0, 0, 0, 5);
        fractions.addPendingLikes(-1.5);
        fractions.addPendingComments(2.5);
        // From 5 likes with -1.5 pending and 2.5 pending comments, five calls settle at 3 likes
        // and 3 comments, and after that nothing is left pending.
        for (int i = 0; i < 5; i++) fractions.processPendingMetrics();
        assertEquals(3, fractions.getLikeCount());
        assertEquals(3, fractions.getCommentCount());
        assertFalse(fractions.processPendingMetrics());
    }

    @Test
    void postYieldHalvesAtTheSaturationThresholdAndFatigueHalvesAtCapacity() {
        long now = System.currentTimeMillis();
        PlayerStats s = account(0, 0, 0, 0);
        // Six posts at one timestamp yield full value, and the seventh yields 0.5.
        assertEquals(1.0, s.registerPost(now));
        for (int i = 0; i < 5; i++) {
            s.registerPost(now);
        }
        assertEquals(0.5, s.registerPost(now), 1e-9);

        assertEquals(1.0, s.registerAction(PlayerStats.ActionType.BLOCK_BREAK, now), 1e-9);
        // Eighty block breaks at one timestamp yield full value, and the eighty-first yields 0.5.
        // With fatigue disabled the multiplier goes back to 1.0.
        for (int i = 0; i < 79; i++) {
            s.registerAction(PlayerStats.ActionType.BLOCK_BREAK, now);
        }
        assertEquals(0.5, s.registerAction(PlayerStats.ActionType.BLOCK_BREAK, now), 1e-9);
        Config.ENABLE_ACTION_FATIGUE.set(false);
        assertEquals(1.0, s.registerAction(PlayerStats.ActionType.BLOCK_BREAK, now), 1e-9);
    }

    @Test
    void saveAndLoadKeepTheAccount() {
        PlayerStats s = new PlayerStats(10, 2, 3, 1.5, 4.0, 0.5, 1234L, 9.0, 7, 100, 20, 5);
        s.addPendingViews(12);
        s.startExodus(50, 3600, 999L);
        s.applyFollowerLoss(4);
        // The save and load round trip is compared field by field. Appeal, chatty and volatility
        // are not constructor arguments, so they are checked against the original's own values.
        PlayerStats l = PlayerStats.load(s.save(new CompoundTag()));
        assertEquals(List.of(13L, 2L, 3L, 100L, 20L, 5L, 17L, 999L),
                List.of(l.getFollowersCount(), l.getFollowingCount(), l.getPostsCount(), l.getViewCount(),
                        l.getLikeCount(), l.getCommentCount(), l.getPeakFollowers(), l.getLastExodusTime()));
        assertEquals(List.of(1.5, 4.0, 12.0, 50.0, 3600.0, 6.0, s.getAppeal(), s.getChatty(), s.getVolatility()),
                List.of(l.getActivityPool(), l.getTrend(), l.getPendingViews(), l.getExodusPool(), l.getExodusTau(),
                        l.getPostSpamLevel(), l.getAppeal(), l.getChatty(), l.getVolatility()));

        // A tag holding only "followers_count" still loads, with zero permanent followers, views,
        // likes and comments.
        CompoundTag old = new CompoundTag();
        old.putLong("followers_count", 3);
        PlayerStats fromOld = PlayerStats.load(old);
        assertEquals(List.of(0L, 0L, 0L, 0L), List.of(fromOld.getPermanentFollowers(), fromOld.getViewCount(),
                fromOld.getLikeCount(), fromOld.getCommentCount()));
    }

    @Test
    void nametagSyncFlagsFollowTheCounts() {
        PlayerStats s = account(0, 0, 0, 0);
        // A new account starts out needing a sync. A change to a shown count, such as following,
        // sets the flag again, and invalidateNametagSync forces it with no change at all.
        assertTrue(s.needsNametagSync());
        s.markNametagSynced();
        assertFalse(s.needsNametagSync());
        s.incrementFollowing();
        assertTrue(s.needsNametagSync());
        s.markNametagSynced();
        s.invalidateNametagSync();
        assertTrue(s.needsNametagSync());
    }

    @Test
    void convertViewsCapsFollowersByLikesAndByAQuarterOfTheViews() {
        Config.RANDOMNESS_STRENGTH.set(0.0);
        Config.FOLLOWER_DIFFICULTY.set(0.1);
        // With randomness off and difficulty at 0.1, a fresh account with no likes gains one
        // follower from four views, a quarter of four. An account already at 100 followers gains
        // likes from 100 views but no followers.
        SocialAlgorithm.beginCycle(System.currentTimeMillis());
        PlayerStats fresh = account(0, 12, 300.0, 0);
        SocialAlgorithm.convertViews(fresh, 4);
        assertEquals(1, fresh.getFollowersCount());

        PlayerStats ahead = account(100, 12, 300.0, 0);
        SocialAlgorithm.convertViews(ahead, 100);
        assertTrue(ahead.getLikeCount() > 0);
        assertEquals(100, ahead.getFollowersCount());
    }

    @Test
    void followBackNeverPassesLikesPlusTwoAndFollowingManyNeverRaisesTheChance() {
        Config.BASE_FOLLOW_BACK_CHANCE.set(1.0);
        Config.FOLLOWER_DIFFICULTY.set(0.1);
        PlayerStats fresh = account(0, 12, 0, 0);
        // Even at chance 1.0, a fresh account gains one follower, and an account already at two
        // gains none. This matches a cap of likes plus two when likes are zero.
        SocialAlgorithm.onFollow(fresh, System.currentTimeMillis());
        assertEquals(1, fresh.getFollowersCount());
        PlayerStats capped = account(2, 12, 0, 0);
        SocialAlgorithm.onFollow(capped, System.currentTimeMillis());
        assertEquals(2, capped.getFollowersCount());
        // Following 2.5 times the followers keeps the chance at base 0.7 times appeal (under 1).
        Config.BASE_FOLLOW_BACK_CHANCE.set(0.7);
        Config.FOLLOWER_DIFFICULTY.set(3.5);
        Config.ENABLE_PERMANENT_FOLLOWERS.set(false);
        long followedBack = 0;
        // Across 200 tries, fewer than 200 follow-backs shows the chance stayed below one.
        for (int i = 0; i < 200; i++) {
            PlayerStats many = new PlayerStats(60, 150, 12, 0.0, 0.0, 0.0, System.currentTimeMillis(), 0.0, 0, 0, 100, 0);
            SocialAlgorithm.onFollow(many, System.currentTimeMillis());
            followedBack += many.getFollowersCount() - 60;
        }
        assertTrue(followedBack < 200);
    }

    @Test
    void offlineAccountsWaitForTheSlowIntervalAndHypeDecaysTowardZero() {
        SocialAlgorithm.beginCycle(System.currentTimeMillis());
        PlayerStats idle = account(0, 0, 0, 0);
        long start = idle.getLastProcessTime();
        // An account with no hype and nothing pending does no work even a minute later.
        assertFalse(SocialAlgorithm.runCycle(idle, false, start + 60_000));
        PlayerStats hyped = account(0, 0, 10.0, 0);
        // A hyped offline account does nothing one second in but acts by six seconds, and its
        // trend decays toward zero without reaching it.
        assertFalse(SocialAlgorithm.runCycle(hyped, false, start + 1_000));
        assertTrue(SocialAlgorithm.runCycle(hyped, false, start + 6_000));
        assertTrue(hyped.getTrend() > 0 && hyped.getTrend() < 10.0);
        PlayerStats disliked = account(0, 0, -10.0, 0);
        // With the flag set true, a negative trend also moves toward zero without crossing it.
        assertTrue(SocialAlgorithm.runCycle(disliked, true, start + 30_000));
        assertTrue(disliked.getTrend() < 0 && disliked.getTrend() > -10.0);
    }

    @Test
    void blocksActOnceOnARisingEdgeOncePerCooldownAndOnlyForAnOwner() throws InterruptedException {
        ServerLevel level = server.overworld();
        ServerPlayer alice = Host.join(server, "Alice", false);
        BlockPos pos = new BlockPos(0, 64, 0);
        Host.place(alice, pos, ModBlocks.POST_BLOCK.get());
        // A second power-on with no power-off in between counts nothing, so only a rising edge
        // acts.
        Host.power(level, pos, true);
        Host.power(level, pos, true);
        assertEquals(1, stats(alice).getPostsCount());
        Host.power(level, pos, false);
        // This pulse falls inside the one-second cooldown from the rising edge just above, so it
        // is ignored.
        Host.pulse(level, pos);
        assertEquals(1, stats(alice).getPostsCount());
        waitCooldown();
        Host.pulse(level, pos);
        assertEquals(2, stats(alice).getPostsCount());

        BlockPos ownerless = new BlockPos(10, 64, 0);
        // A block set directly, never placed by a player, has no owner. Its pulse creates no stats
        // entry, so the only entry left is Alice's.
        level.setBlock(ownerless, ModBlocks.POST_BLOCK.get().defaultBlockState(), 3);
        Host.pulse(level, ownerless);
        assertEquals(1, SocialManager.get(server).getAllStats().size());
    }

    @Test
    void deleteAndUnfollowAtZeroDoNothingAndFollowStopsAtTheCap() {
        Config.MAX_FOLLOWING_COUNT.set(1);
        ServerLevel level = server.overworld();
        ServerPlayer alice = Host.join(server, "Alice", false);
        BlockPos post = new BlockPos(0, 64, 0);
        BlockPos unfollow = new BlockPos(4, 64, 0);
        Host.place(alice, post, ModBlocks.POST_BLOCK.get());
        Host.place(alice, unfollow, ModBlocks.SUBSCRIPTION_BLOCK.get());
        // The clicks switch the blocks to delete and unfollow. Pulsing them at zero changes no
        // count and adds no deletion spam.
        Host.click(alice, post);
        Host.click(alice, unfollow);
        Host.pulse(level, post);
        Host.pulse(level, unfollow);
        assertEquals(List.of(0L, 0L), List.of(stats(alice).getPostsCount(), stats(alice).getFollowingCount()));
        assertEquals(0.0, stats(alice).getDeletionSpamLevel());

        // Each new block has its own cooldown, so no wait is needed. The second follow is refused
        // at the cap of one.
        for (int x = 8; x <= 12; x += 4) {
            Host.place(alice, new BlockPos(x, 64, 0), ModBlocks.SUBSCRIPTION_BLOCK.get());
            Host.pulse(level, new BlockPos(x, 64, 0));
        }
        assertEquals(1, stats(alice).getFollowingCount());
    }

    @Test
    void deletesPastTheSpamLevelCutHype() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        // Eight posts make sure the seventh delete still has a post to remove, since a delete at
        // zero does nothing.
        for (int i = 0; i < 8; i++) {
            PostManager.publishPost(alice);
        }
        for (int i = 0; i < 6; i++) {
            PostManager.deletePost(alice);
        }
        double trend = stats(alice).getTrend();
        PostManager.deletePost(alice);
        assertTrue(stats(alice).getTrend() <= trend - 0.5, "a seventh delete costs hype");
    }

    @Test
    void oneJumpGrantsEveryPassedMilestoneOnce() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        JobsTest.EARNED.clear();
        // Thirty followers pass the 1, 5 and 25 milestones in one jump. The second check grants
        // nothing more, so each appears once, in ascending order.
        PlayerStats s = account(30, 0, 0, 0);
        SocialAdvancementManager.checkAdvancements(alice, s);
        SocialAdvancementManager.checkAdvancements(alice, s);
        assertEquals(List.of(JobsTest.id("followers/follower_1"), JobsTest.id("followers/follower_5"),
                JobsTest.id("followers/follower_25")), JobsTest.EARNED);
    }

    @Test
    void ownAndHiddenAdvancementsEarnNothing() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        // An advancement with no display counts as hidden. Both it and the mod's own posts_1 leave
        // the trend and the last achievement time at zero.
        AdvancementHolder hidden = new AdvancementHolder(ResourceLocation.withDefaultNamespace("recipes/misc/stick"),
                new Advancement(Optional.empty(), Optional.empty(), Map.of()));
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(alice, hidden));
        NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(alice,
                server.getAdvancements().get(JobsTest.id("posts/posts_1"))));
        assertEquals(List.of(0.0, 0L), List.of(stats(alice).getTrend(), stats(alice).getLastAchievementTime()));
    }

    @Test
    void bossMonsterAndOtherKillsPayTheirOwnRewards() {
        ServerLevel level = server.overworld();
        ServerPlayer boss = Host.join(server, "BossHunter", false);
        ServerPlayer monster = Host.join(server, "MonsterHunter", false);
        ServerPlayer farmer = Host.join(server, "Farmer", false);
        // A dragon kill pays at least 750 activity and 6 trend. A zombie pays about 1 activity,
        // between 0.75 and 1.25, and no trend. A pig pays nothing.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new Monster(EntityType.ENDER_DRAGON, level), new DamageSource(boss)));
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new Monster(EntityType.ZOMBIE, level), new DamageSource(monster)));
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(EntityType.PIG, level), new DamageSource(farmer)));
        assertTrue(stats(boss).getActivityPool() >= 750 && stats(boss).getTrend() >= 20 * 0.3);
        assertTrue(stats(monster).getActivityPool() >= 0.75 && stats(monster).getActivityPool() <= 1.25);
        assertEquals(0.0, stats(monster).getTrend());
        assertEquals(List.of(0.0, 0.0), List.of(stats(farmer).getActivityPool(), stats(farmer).getTrend()));
    }

    @Test
    void theThirdQuickDeathCostsMoreAndResetsTheStreak() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        double[] trends = new double[5];
        for (int i = 1; i <= 4; i++) {
            // The first two quick deaths cost at most 0.9 each and the third costs at least 3.0.
            // After that the streak restarts, so the fourth leaves it at 1.
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(alice, new DamageSource(null)));
            trends[i] = stats(alice).getTrend();
        }
        assertTrue(trends[1] >= -0.9 && trends[2] - trends[1] >= -0.9);
        assertTrue(trends[3] - trends[2] <= -3.0);
        assertEquals(1, stats(alice).getDeathStreak());
    }

    @Test
    void cachedNametagTextPicksSingularPluralAndSeparator() {
        UUID one = UUID.randomUUID();
        ClientStatsCache.update(one, 1, 0, 5);
        ClientStatsCache.PlayerMetrics metrics = ClientStatsCache.get(one);
        // English treats 0 as plural. French treats it as singular, so the same counts read "0
        // follower".
        assertEquals("1 post ■ 0 followers ■ 5 following", metrics.text("en_us").getString());
        assertEquals("1 post ■ 0 follower ■ 5 following", metrics.text("fr_fr").getString());
        // Updating with identical counts keeps the same cached object.
        ClientStatsCache.update(one, 1, 0, 5);
        assertSame(metrics, ClientStatsCache.get(one));
        ClientStatsCache.update(one, 1_234_567, 12_345, 1_000);
        // Posts and following are grouped with commas, while followers are compacted.
        assertEquals("1,234,567 posts ■ 12.3k followers ■ 1,000 following", ClientStatsCache.get(one).text("en_us").getString());
    }
}
