/*
 * Keeps one player's simulated social-media statistics: follower, following, post, view, like and
 * comment counts, and the decaying levels that scale how fast they grow (post and deletion spam,
 * per-action fatigue, trend, luck, quality). Callers report events through registerAction and
 * registerPost, which return yield multipliers. They feed fractional gains into pending amounts,
 * and addPendingFollowers and repeated processPendingMetrics calls turn those into whole counts.
 * Spam and fatigue decay lazily: each keeps a timestamp and is decayed to the given "now" only
 * when touched. State persists through save/load with NBT, which also keeps the random seed so the
 * derived traits stay the same after reload.
 */
package com.sydanor.fakesocialsimulator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.SplittableRandom;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;

public class PlayerStats {

    /**
     * Writes the raw follower count and the permanent followers as separate fields, and the last
     * four fields default to 0 when absent. Unlike save, it carries no pending views, likes or
     * comments, seed, peak or exodus state, so a decoded instance gets a fresh seed through the
     * constructor and therefore new traits.
     */
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("followers_count").forGetter(PlayerStats::getRawFollowersCount),
            Codec.LONG.fieldOf("following_count").forGetter(PlayerStats::getFollowingCount),
            Codec.LONG.fieldOf("posts_count").forGetter(PlayerStats::getPostsCount),
            Codec.DOUBLE.fieldOf("activity_pool").forGetter(PlayerStats::getActivityPool),
            Codec.DOUBLE.fieldOf("trend").forGetter(PlayerStats::getTrend),
            Codec.DOUBLE.fieldOf("pending_followers").forGetter(s -> s.pendingFollowers),
            Codec.LONG.fieldOf("last_seen").forGetter(PlayerStats::getLastSeen),
            Codec.DOUBLE.fieldOf("post_spam_level").forGetter(PlayerStats::getPostSpamLevel),
            Codec.LONG.optionalFieldOf("permanent_followers", 0L).forGetter(PlayerStats::getPermanentFollowers),
            Codec.LONG.optionalFieldOf("view_count", 0L).forGetter(PlayerStats::getViewCount),
            Codec.LONG.optionalFieldOf("like_count", 0L).forGetter(PlayerStats::getLikeCount),
            Codec.LONG.optionalFieldOf("comment_count", 0L).forGetter(PlayerStats::getCommentCount)
    ).apply(instance, (followers, following, posts, pool, trend, pendFoll, lastSeen, spam, permFoll, viewCount, likeCount, commentCount) ->
            new PlayerStats(followers, following, posts, pool, trend, pendFoll, lastSeen, spam, permFoll, viewCount, likeCount, commentCount)
    ));

    /**
     * capacity is the fatigue at which registerAction's fatigue factor falls to one half, for
     * example BLOCK_BREAK at fatigue 80 gives 1/(1+80/80) = 0.5. halfLifeSec is how many seconds
     * that fatigue takes to halve.
     */
    public enum ActionType {
        BLOCK_BREAK (80, 180), BLOCK_PLACE (80, 180),
        CRAFT (40, 240), SMELT (40, 240),
        EAT_DRINK (12, 300), FISH (25, 300),
        TAME (4, 1800), BREED (8, 600),
        DIMENSION (3, 3600), ADVANCEMENT (4, 3600),
        BOSS_KILL (1.5, 7200), MOB_KILL (30, 240),
        FOLLOW (30, 600);

        public final double capacity;
        public final double halfLifeSec;

        ActionType(double capacity, double halfLifeSec) {
            this.capacity = capacity;
            this.halfLifeSec = halfLifeSec;
        }
    }
    /**
     * Indexed by ordinal, and sizes the fatigue and fatigueStamp arrays so every action type has
     * one slot.
     */
    private static final ActionType[] ACTION_TYPES = ActionType.values();

    /**
     * Excludes permanentFollowers. Losses only ever come out of this field, while
     * getFollowersCount reports the sum of both.
     */
    private long followersCount;
    private long permanentFollowers;
    private long followingCount;
    private long postsCount;

    private long viewCount;
    private long likeCount;
    private long commentCount;

    /**
     * Fractional amounts waiting to be moved into the whole counts by processPendingMetrics. Likes
     * and comments may go negative, but views never do.
     */
    private double pendingViews;
    private double pendingLikes;
    private double pendingComments;

    private double activityPool;
    private double trend;
    private double pendingFollowers;

    private long lastSeen;
    private double postSpamLevel;
    /**
     * Set randomly for each instance, and replaced by the saved value in load so initTraits
     * reproduces the same traits.
     */
    private long seed;

    /**
     * Highest total follower count reached. applyFollowerLoss uses it to compute the floor that
     * losses cannot cross.
     */
    private long peakFollowers;
    private double exodusPool;
    private double exodusTau;
    private long lastExodusTime;
    private long lastAchievementTime;

    private double momentBoost = 1.0;
    private int deathStreak;
    private long lastDeathTime;

    private double deletionSpamLevel;

    /**
     * Times in milliseconds up to which postSpamLevel and deletionSpamLevel were last decayed.
     */
    private long spamStamp;
    private long deletionStamp;

    /**
     * initTraits overwrites appeal, chatty and volatility. Luck and quality keep 1.0 until
     * stepLuck, blendQuality or relaxQuality move them.
     */
    private double appeal = 1.0;
    private double chatty = 1.0;
    private double volatility = 1.0;
    private double luck = 1.0;
    private double quality = 1.0;

    private long lastActivityTime;

    private boolean onlineFlag;

    private long nextAdvancementCheck;
    private long lastProcessTime;

    /**
     * Views moved into viewCount since the last takeDrainedViews call.
     */
    private long drainedViews;

    /**
     * -1 cannot equal any count, because counts are clamped to zero or more, so needsNametagSync
     * reports true until the first markNametagSynced.
     */
    private long syncedPosts = -1L;
    private long syncedFollowers = -1L;
    private long syncedFollowing = -1L;

    /**
     * Not saved, so every new or loaded instance starts with no fatigue.
     */
    private final double[] fatigue = new double[ACTION_TYPES.length];

    private final long[] fatigueStamp = new long[ACTION_TYPES.length];

    /**
     * Cache for activeCategories. A stamp of 0 makes the first call recount.
     */
    private int cachedActiveCategories;
    private long categoriesStamp;

    public PlayerStats() {
        this(0, 0, 0, 0.0, 0.0, 0.0, System.currentTimeMillis(), 0.0, 0, 0, 0, 0);
    }

    /**
     * Counts and spam are clamped to zero or more, while pool, trend and pending followers are
     * kept as given. Decay stamps start at the current wall time, not at lastSeen, so time spent
     * offline before construction is never decayed.
     */
    public PlayerStats(long followersCount, long followingCount, long postsCount, double activityPool, double trend, double pendingFollowers, long lastSeen, double postSpamLevel, long permanentFollowers, long viewCount, long likeCount, long commentCount) {
        this.followersCount = Math.max(0, followersCount);
        this.followingCount = Math.max(0, followingCount);
        this.postsCount = Math.max(0, postsCount);
        this.activityPool = activityPool;
        this.trend = trend;
        this.pendingFollowers = pendingFollowers;
        this.lastSeen = lastSeen;
        this.postSpamLevel = Math.max(0, postSpamLevel);
        this.permanentFollowers = Math.max(0, permanentFollowers);
        this.viewCount = Math.max(0, viewCount);
        this.likeCount = Math.max(0, likeCount);
        this.commentCount = Math.max(0, commentCount);

        long now = System.currentTimeMillis();
        this.seed = ThreadLocalRandom.current().nextLong();
        initTraits();
        this.peakFollowers = this.followersCount + this.permanentFollowers;
        this.lastActivityTime = lastSeen;
        this.spamStamp = now;
        this.deletionStamp = now;
        this.lastProcessTime = now;
    }

    // Traits are derived deterministically from the seed so they survive save/load
    private void initTraits() {
        // The draw order fixes which value each trait gets for a seed, giving appeal in [0.8,
        // 1.3), chatty in [0.6, 1.6) and volatility in [0.7, 1.3).
        SplittableRandom sr = new SplittableRandom(seed);
        this.appeal = 0.8 + sr.nextDouble() * 0.5;
        this.chatty = 0.6 + sr.nextDouble() * 1.0;
        this.volatility = 0.7 + sr.nextDouble() * 0.6;
    }

    /**
     * Writes more than CODEC (pending metrics, seed, peak and exodus state). Fatigue, luck,
     * quality, moment boost, death data and deletion spam are not written, so they reset on load.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.putLong("followers_count", followersCount);
        tag.putLong("permanent_followers", permanentFollowers);
        tag.putLong("following_count", followingCount);
        tag.putLong("posts_count", postsCount);
        tag.putDouble("activity_pool", activityPool);
        tag.putDouble("trend", trend);
        tag.putDouble("pending_followers", pendingFollowers);
        tag.putLong("last_seen", lastSeen);
        tag.putDouble("post_spam_level", postSpamLevel);
        tag.putLong("view_count", viewCount);
        tag.putLong("like_count", likeCount);
        tag.putLong("comment_count", commentCount);

        tag.putDouble("pending_views", pendingViews);
        tag.putDouble("pending_likes", pendingLikes);
        tag.putDouble("pending_comments", pendingComments);

        tag.putLong("seed", seed);

        tag.putLong("peak_followers", peakFollowers);
        tag.putDouble("exodus_pool", exodusPool);
        tag.putDouble("exodus_tau", exodusTau);
        tag.putLong("last_exodus", lastExodusTime);

        return tag;
    }

    /**
     * Rebuilds through the constructor, then overwrites the extra fields. Without a saved seed,
     * the constructor's random seed and its traits remain.
     */
    public static PlayerStats load(CompoundTag tag) {
        PlayerStats stats = new PlayerStats(
                tag.getLong("followers_count"),
                tag.getLong("following_count"),
                tag.getLong("posts_count"),
                tag.getDouble("activity_pool"),
                tag.getDouble("trend"),
                tag.getDouble("pending_followers"),
                tag.getLong("last_seen"),
                tag.getDouble("post_spam_level"),
                tag.contains("permanent_followers") ? tag.getLong("permanent_followers") : 0,
                tag.contains("view_count") ? tag.getLong("view_count") : 0,
                tag.contains("like_count") ? tag.getLong("like_count") : 0,
                tag.contains("comment_count") ? tag.getLong("comment_count") : 0
        );

        stats.pendingViews = tag.getDouble("pending_views");
        stats.pendingLikes = tag.getDouble("pending_likes");
        stats.pendingComments = tag.getDouble("pending_comments");

        if (tag.contains("seed")) {
            stats.seed = tag.getLong("seed");
            stats.initTraits();
        }

        // Keeping the peak at least the loaded total means the loss floor is never computed from a
        // value below the followers actually present.
        stats.peakFollowers = Math.max(tag.getLong("peak_followers"), stats.getFollowersCount());
        stats.exodusPool = Math.max(0, tag.getDouble("exodus_pool"));
        stats.exodusTau = tag.getDouble("exodus_tau");
        stats.lastExodusTime = tag.getLong("last_exodus");

        // Only load applies this 6.0 cap. At runtime registerPost allows up to 500 and addPostSpam
        // up to 100.
        stats.postSpamLevel = Math.min(stats.postSpamLevel, 6.0);

        return stats;
    }

    /**
     * Total of decaying and permanent followers. Nametag syncing and peak tracking use this total.
     */
    public long getFollowersCount() { return followersCount + permanentFollowers; }

    public long getRawFollowersCount() { return followersCount; }

    public long getPermanentFollowers() { return permanentFollowers; }

    public long getPeakFollowers() { return peakFollowers; }

    public long getFollowingCount() { return followingCount; }

    public long getPostsCount() { return postsCount; }

    public long getViewCount() { return viewCount; }

    public long getLikeCount() { return likeCount; }

    public long getCommentCount() { return commentCount; }

    public double getActivityPool() { return activityPool; }

    public double getTrend() { return trend; }

    public long getLastSeen() { return lastSeen; }

    public double getPostSpamLevel() { return postSpamLevel; }

    public double getPendingViews() { return pendingViews; }

    public long getLastAchievementTime() { return lastAchievementTime; }

    public void setLastAchievementTime(long time) { this.lastAchievementTime = time; }

    public double getMomentBoost() { return momentBoost; }

    /**
     * Clamped to [1.0, 1.5], so for example 0.8 becomes 1.0 and 2.0 becomes 1.5.
     */
    public void setMomentBoost(double boost) {
        this.momentBoost = Math.max(1.0, Math.min(1.5, boost));
    }

    public int getDeathStreak() { return deathStreak; }

    public void setDeathStreak(int streak) { this.deathStreak = streak; }

    public long getLastDeathTime() { return lastDeathTime; }

    public void setLastDeathTime(long time) { this.lastDeathTime = time; }

    public double getDeletionSpamLevel() { return deletionSpamLevel; }

    public void addDeletionSpam(double amount) {
        this.deletionSpamLevel += amount;
    }

    public void decayDeletionSpam(double amount) {
        this.deletionSpamLevel = Math.max(0, deletionSpamLevel - amount);
    }

    public double getAppeal() { return appeal; }
    public double getChatty() { return chatty; }
    public double getVolatility() { return volatility; }

    public double getLuck() { return luck; }

    public double getQuality() { return quality; }

    public long getLastActivityTime() { return lastActivityTime; }

    public void touchActivity(long now) { this.lastActivityTime = now; }

    public boolean isOnlineFlag() { return onlineFlag; }

    public void setOnlineFlag(boolean online) { this.onlineFlag = online; }

    public long getNextAdvancementCheck() { return nextAdvancementCheck; }

    public void setNextAdvancementCheck(long time) { this.nextAdvancementCheck = time; }

    /**
     * True when any displayed count differs from the values recorded by the last
     * markNametagSynced.
     */
    public boolean needsNametagSync() {
        return syncedPosts != postsCount
                || syncedFollowers != getFollowersCount()
                || syncedFollowing != followingCount;
    }

    public void markNametagSynced() {
        syncedPosts = postsCount;
        syncedFollowers = getFollowersCount();
        syncedFollowing = followingCount;
    }

    /**
     * Resets to the never-synced sentinel, so the next needsNametagSync returns true.
     */
    public void invalidateNametagSync() {
        syncedPosts = -1L;
        syncedFollowers = -1L;
        syncedFollowing = -1L;
    }

    public long getLastProcessTime() { return lastProcessTime; }

    public void setLastProcessTime(long time) { this.lastProcessTime = time; }

    public double getExodusPool() { return exodusPool; }
    public double getExodusTau() { return exodusTau; }
    public long getLastExodusTime() { return lastExodusTime; }

    // Mean-reverting random walk around 1.0, clamped to [0.5, 1.8]
    public void stepLuck(double dtSec, double chaos) {
        // The pull toward 1.0 has a time constant of 600 s. Scaling the noise by sqrt(1 - decay²)
        // keeps the long-run spread near 0.21*chaos for any step size. For example dt = 600 and
        // luck = 1.5 give a mean of 1 + 0.5*0.368 = 1.184, with noise sd of about 0.93*0.21 =
        // 0.195 at chaos 1.
        double decay = Math.exp(-dtSec / 600.0);
        double sd = 0.21 * chaos;

        double next = 1.0 + (luck - 1.0) * decay
                + Math.sqrt(Math.max(0, 1.0 - decay * decay)) * sd * ThreadLocalRandom.current().nextGaussian();
        luck = Math.max(0.5, Math.min(1.8, next));
    }

    /**
     * Weight 0 leaves quality unchanged and weight 1 jumps to the target, for example quality 1.0,
     * target 2.0 and weight 0.25 give 1.25, then the result is clamped to [0.5, 2.2].
     */
    public void blendQuality(double target, double weight) {
        quality += (target - quality) * weight;
        quality = Math.max(0.5, Math.min(2.2, quality));
    }

    /**
     * Shrinks the distance from 1.0 by exp(-dt/600), for example 1.5 becomes about 1.184 after 600
     * s. It only moves toward 1.0, so quality stays within the blendQuality bounds.
     */
    public void relaxQuality(double dtSec) {
        quality = 1.0 + (quality - 1.0) * Math.exp(-dtSec / 600.0);
    }

    // Fatigue halves every halfLifeSec of the action type since its last stamp
    private double decayedFatigue(int index, long now) {
        // Reads without storing. For example BLOCK_BREAK (half-life 180 s) with fatigue 10 read
        // 360 s after its stamp gives 10*0.25 = 2.5. A non-positive elapsed time returns the
        // stored value unchanged.
        double f = fatigue[index];
        if (f <= 0.0) return 0.0;
        double dtSec = (now - fatigueStamp[index]) / 1000.0;
        if (dtSec <= 0) return f;
        return f * Math.pow(0.5, dtSec / ACTION_TYPES[index].halfLifeSec);
    }

    // Number of action types with noticeable recent fatigue, recomputed at most every 2 seconds
    private int activeCategories(long now) {
        // Counts types whose decayed fatigue is at least 1.0, so the result can be up to 2 s stale
        // between recounts.
        if (now - categoriesStamp >= 2000) {
            int count = 0;
            for (int i = 0; i < ACTION_TYPES.length; i++) {
                if (decayedFatigue(i, now) >= 1.0) count++;
            }
            cachedActiveCategories = count;
            categoriesStamp = now;
        }
        return cachedActiveCategories;
    }

    public double getVarietyScore(long now) {
        // Rises linearly from 0 and reaches 1.0 at five or more active categories.
        return Math.min(1.0, activeCategories(now) / 5.0);
    }

    /**
     * Fatigue is read before this action adds its own 1.0, so the action is not penalised by
     * itself. The category count is taken afterwards, so it may already include this type. For
     * example CRAFT at fatigue 40 gives 0.5, and three active categories give 0.5*(0.9+0.3) = 0.6.
     * The variety factor ranges from 1.0 to 1.4.
     */
    public double registerAction(ActionType type, long now) {
        this.lastActivityTime = now;
        int i = type.ordinal();
        double f = decayedFatigue(i, now);

        double mult = 1.0;
        // When disabled, fatigue still accumulates, so it keeps feeding the category count.
        if (Config.ENABLE_ACTION_FATIGUE.get()) {
            mult = 1.0 / (1.0 + f / type.capacity);
        }

        fatigue[i] = f + 1.0;
        fatigueStamp[i] = now;

        int cats = Math.max(1, activeCategories(now));
        mult *= (0.9 + 0.1 * Math.min(5, cats));
        return mult;
    }

    /**
     * The configured half-life is in minutes. The stamp moves even when the level is zero, so idle
     * time is never applied later, and values below 0.01 snap to zero.
     */
    public void decayPostSpamTo(long now) {
        if (postSpamLevel > 0.0) {
            double halfLifeSec = Config.POST_SATURATION_HALF_LIFE.get() * 60.0;
            double dtSec = (now - spamStamp) / 1000.0;

            if (dtSec > 0) {
                postSpamLevel *= Math.pow(0.5, dtSec / halfLifeSec);
                if (postSpamLevel < 0.01) postSpamLevel = 0.0;
            }
        }
        spamStamp = now;
    }

    public void decayDeletionSpamTo(long now) {
        // Same lazy decay as post spam, but with a fixed 30-minute half-life.
        final double delHalfLifeSec = 1800.0;
        if (deletionSpamLevel > 0.0) {
            double dtSec = (now - deletionStamp) / 1000.0;
            if (dtSec > 0) {
                deletionSpamLevel *= Math.pow(0.5, dtSec / delHalfLifeSec);
                if (deletionSpamLevel < 0.01) deletionSpamLevel = 0.0;
            }
        }
        deletionStamp = now;
    }

    /**
     * Decays first, then computes the yield from the level before this post is added. The yield is
     * 1/(1+(level/threshold)²), so a threshold of 5 and a level of 10 give ratio 2 and a yield of
     * 0.2, and a level equal to the threshold gives 0.5.
     */
    public double registerPost(long now) {
        decayPostSpamTo(now);
        lastActivityTime = now;

        double yield = 1.0;
        if (Config.PUNISH_SPAMMERS.get()) {
            double ratio = postSpamLevel / Config.POST_SATURATION_THRESHOLD.get();
            yield = 1.0 / (1.0 + ratio * ratio);
        }

        postSpamLevel = Math.min(500.0, postSpamLevel + 1.0);
        return yield;
    }

    /**
     * Negative amounts are ignored here, unlike the likes and comments adders.
     */
    public void addPendingViews(double amount) {
        pendingViews += Math.max(0, amount);
    }

    public void addPendingLikes(double amount) {
        pendingLikes += amount;
    }

    public void addPendingComments(double amount) {
        pendingComments += amount;
    }

    /**
     * True while likes or comments remain pending in either direction.
     */
    public boolean hasPendingLegacyMetrics() {
        return pendingLikes != 0.0 || pendingComments != 0.0;
    }

    public long takeDrainedViews() {
        long v = drainedViews;
        drainedViews = 0L;
        return v;
    }

    /**
     * Non-positive arguments are ignored, so this never lowers either count.
     */
    public void addEngagement(long likes, long comments) {
        if (likes > 0) likeCount += likes;
        if (comments > 0) commentCount += comments;
    }

    /**
     * Each call drains a configured fraction of each pending amount into its count, at least one
     * unit, so repeated calls empty the pending amount over time. Returns true when any count
     * moved.
     */
    public boolean processPendingMetrics() {
        boolean changed = false;
        ThreadLocalRandom rnd = ThreadLocalRandom.current();

        if (pendingViews > 0.0) {
            long drain;
            // A remainder below one becomes a single view with probability equal to the remainder,
            // then it is dropped. If that roll fails, nothing counts as changed.
            if (pendingViews < 1.0) {
                drain = rnd.nextDouble() < pendingViews ? 1L : 0L;
                pendingViews = 0.0;
            } else {
                // For example pendingViews 250 at rate 0.1 drains 25 and leaves 225, and the drain
                // never exceeds the whole part available.
                double viewRate = Config.VIEW_DRAIN_RATE.get();
                drain = Math.max(1, (long) (pendingViews * viewRate));
                drain = Math.min(drain, (long) pendingViews);
                pendingViews -= drain;
            }
            if (drain > 0) {
                viewCount += drain;
                drainedViews += drain;
                changed = true;
            }
        }

        // The drain is capped at ceil(pending), so a remainder such as 0.3 still adds a whole like
        // and pending then clamps to zero.
        if (pendingLikes > 0.0) {
            double likeRate = Config.LIKE_DRAIN_RATE.get();
            long drain = Math.max(1, (long) (pendingLikes * likeRate));
            drain = Math.min(drain, (long) Math.ceil(pendingLikes));
            likeCount += drain;
            pendingLikes = Math.max(0.0, pendingLikes - drain);
            changed = true;
        } else if (pendingLikes < 0.0) {
            double likeRate = Config.LIKE_DRAIN_RATE.get();
            // Negative pending removes at least one like per call. The count is floored at zero,
            // yet pending still moves by the full drain, stopping at zero.
            long drain = Math.min(-1, (long) (pendingLikes * likeRate));
            // The floor of pending bounds the drain, for example -0.4 gives max(-1, -1) = -1 and
            // pending ends at min(0, 0.6) = 0. For -50 at rate 0.1 the drain is -5 and -45
            // remains.
            drain = Math.max(drain, (long) Math.floor(pendingLikes));
            likeCount = Math.max(0, likeCount + drain);
            pendingLikes = Math.min(0.0, pendingLikes - drain);
            changed = true;
        }

        // Comments use the same rounding as likes, with their own drain rate.
        if (pendingComments > 0.0) {
            double commentRate = Config.COMMENT_DRAIN_RATE.get();
            long drain = Math.max(1, (long) (pendingComments * commentRate));
            drain = Math.min(drain, (long) Math.ceil(pendingComments));
            commentCount += drain;
            pendingComments = Math.max(0.0, pendingComments - drain);
            changed = true;
        } else if (pendingComments < 0.0) {
            double commentRate = Config.COMMENT_DRAIN_RATE.get();
            long drain = Math.min(-1, (long) (pendingComments * commentRate));
            drain = Math.max(drain, (long) Math.floor(pendingComments));
            commentCount = Math.max(0, commentCount + drain);
            pendingComments = Math.min(0.0, pendingComments - drain);
            changed = true;
        }

        return changed;
    }

    /**
     * Sets the raw count only. The peak can rise here but never falls.
     */
    public void setFollowersCount(long value) {
        this.followersCount = Math.max(0, value);
        updatePeak();
    }

    public void setLastSeen(long time) { this.lastSeen = time; }

    public void incrementFollowing() { this.followingCount++; }

    /**
     * Stops at zero instead of going negative.
     */
    public void decrementFollowing() { if (followingCount > 0) followingCount--; }

    public void incrementPosts() { this.postsCount++; }

    public void decrementPosts() { if (postsCount > 0) postsCount--; }

    public void addActivity(double amount) { this.activityPool += amount; }

    /**
     * The result is clamped to the configured range, whereas scaleTrend and decayTrend do not
     * clamp.
     */
    public void addTrend(double amount) {
        double min = Config.MIN_TREND.get();
        double max = Config.MAX_TREND.get();
        this.trend = Math.max(min, Math.min(max, trend + amount));
    }

    public void scaleTrend(double factor) {
        this.trend *= factor;
        // Values within 0.005 of zero snap to exactly zero, so repeated scaling settles at zero.
        if (Math.abs(trend) < 0.005) this.trend = 0.0;
    }

    public void consumeActivity(double amount) {
        this.activityPool = Math.max(0, activityPool - amount);
    }

    /**
     * Capped at 100, below registerPost's cap of 500.
     */
    public void addPostSpam(double amount) {
        this.postSpamLevel = Math.min(100.0, postSpamLevel + amount);
    }

    public void decayPostSpam(double amount) {
        this.postSpamLevel = Math.max(0, postSpamLevel - amount);
    }

    private void updatePeak() {
        long total = followersCount + permanentFollowers;
        if (total > peakFollowers) peakFollowers = total;
    }

    // Losses never drop the total below the configured share of the peak, and never touch permanent followers
    public long applyFollowerLoss(long loss) {
        if (loss <= 0) return 0;
        long total = followersCount + permanentFollowers;
        double floorRatio = 1.0 - Config.EXODUS_MAX_LOSS_RATIO.get();
        // For example a peak of 1000 and a max loss ratio of 0.3 give a floor of 700. With a total
        // of 900 (800 raw plus 100 permanent), a loss of 500 removes only 200 and that amount is
        // returned.
        long minTotal = (long) Math.ceil(peakFollowers * floorRatio);
        long room = Math.max(0, total - minTotal);
        long actual = Math.min(loss, Math.min(followersCount, room));

        followersCount -= actual;
        return actual;
    }

    /**
     * Only the whole part moves into counts and the fraction stays pending, for example 2.7 adds 2
     * and leaves 0.7.
     */
    public void addPendingFollowers(double amount) {
        pendingFollowers += amount;
        if (pendingFollowers >= 1.0) {
            long gain = (long) pendingFollowers;
            pendingFollowers -= gain;

            if (Config.ENABLE_PERMANENT_FOLLOWERS.get()) {
                double chance = Config.PERMANENT_FOLLOWER_CHANCE.get();
                long permGain = 0;
                ThreadLocalRandom rnd = ThreadLocalRandom.current();
                // Up to 64 gains each roll separately. Above that, the expected count is used with
                // its fraction rounded up at random, for example 130 at 0.05 gives 6 or 7 with
                // equal chance, keeping the same mean.
                if (gain <= 64) {
                    for (long i = 0; i < gain; i++) {
                        if (rnd.nextDouble() < chance) permGain++;
                    }
                } else {
                    double expected = gain * chance;
                    permGain = (long) Math.floor(expected);
                    if (rnd.nextDouble() < (expected - permGain)) {
                        permGain++;
                    }
                }

                permanentFollowers += permGain;
                followersCount += (gain - permGain);
            } else {
                followersCount += gain;
            }
            updatePeak();
        } else if (pendingFollowers <= -1.0) {
            long loss = (long) Math.abs(pendingFollowers);
            applyFollowerLoss(loss);
            pendingFollowers += loss;
        }
    }

    /**
     * Moves the trend toward zero by the amount without crossing it, so 0.3 decayed by 0.5 becomes
     * 0.
     */
    public void decayTrend(double amount) {
        if (trend > 0) {
            this.trend = Math.max(0, trend - amount);
        } else if (trend < 0) {
            this.trend = Math.min(0, trend + amount);
        }
    }

    /**
     * The pool is clamped to zero or more. Tau and the start time are only stored and saved here,
     * for callers to read.
     */
    public void startExodus(double pool, double tauSec, long now) {
        this.exodusPool = Math.max(0, pool);
        this.exodusTau = tauSec;
        this.lastExodusTime = now;
    }

    /**
     * Values below 0.01 snap to zero, so callers can test the pool for exactly zero.
     */
    public void consumeExodus(double amount) {
        this.exodusPool = Math.max(0, exodusPool - amount);
        if (exodusPool < 0.01) this.exodusPool = 0.0;
    }

    /**
     * Clears only the pool and leaves tau and the last exodus time in place.
     */
    public void endExodus() {
        this.exodusPool = 0.0;
    }
}
