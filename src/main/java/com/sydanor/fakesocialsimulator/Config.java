/*
 * Declares the mod's tunable settings as a NeoForge ModConfigSpec and turns three of its string
 * lists into lookup maps. The static block defines each value on one shared builder. It opens a
 * named section with push, closes it with pop, and builds SPEC once every value is defined. The
 * getters for the block, entity and item bonus lists pass their 'id;value' strings through
 * parseConfigMap. Each getter caches the parsed map beside the list it came from, so repeated
 * lookups reuse one map until the config hands back a different list.
 */
package com.sydanor.fakesocialsimulator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Every define call goes through this one builder, so each push must be matched by a pop
     * before the next section starts. Otherwise later keys nest inside the previous section and
     * their paths in the config file change.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue MAX_FOLLOWING_COUNT;

    public static final ModConfigSpec.DoubleValue FOLLOWER_DIFFICULTY;
    public static final ModConfigSpec.DoubleValue NATURAL_CHURN_RATE;
    public static final ModConfigSpec.BooleanValue PUNISH_SPAMMERS;
    public static final ModConfigSpec.DoubleValue MIN_TREND;
    public static final ModConfigSpec.DoubleValue MAX_TREND;
    
    public static final ModConfigSpec.DoubleValue ONLINE_TREND_HALF_LIFE;
    public static final ModConfigSpec.DoubleValue OFFLINE_TREND_HALF_LIFE;

    public static final ModConfigSpec.DoubleValue BASE_FOLLOW_BACK_CHANCE;
    public static final ModConfigSpec.DoubleValue MIN_FOLLOW_BACK_CHANCE;
    public static final ModConfigSpec.DoubleValue UNFOLLOW_BACK_CHANCE;

    public static final ModConfigSpec.BooleanValue ENABLE_PASSIVE_POPULARITY;
    public static final ModConfigSpec.IntValue PASSIVE_START_THRESHOLD;
    public static final ModConfigSpec.IntValue PASSIVE_FULL_THRESHOLD;
    public static final ModConfigSpec.DoubleValue PASSIVE_ACTIVITY_MULTIPLIER;

    public static final ModConfigSpec.BooleanValue ENABLE_PERMANENT_FOLLOWERS;
    public static final ModConfigSpec.DoubleValue PERMANENT_FOLLOWER_CHANCE;

    public static final ModConfigSpec.DoubleValue BLOCK_BREAK_ACTIVITY;
    public static final ModConfigSpec.DoubleValue BLOCK_PLACE_ACTIVITY;
    public static final ModConfigSpec.DoubleValue CRAFT_ITEM_ACTIVITY;
    public static final ModConfigSpec.DoubleValue SMELT_ITEM_ACTIVITY;
    public static final ModConfigSpec.DoubleValue EAT_DRINK_ACTIVITY;
    public static final ModConfigSpec.DoubleValue FISH_ACTIVITY;
    public static final ModConfigSpec.DoubleValue TAME_ANIMAL_ACTIVITY;
    public static final ModConfigSpec.DoubleValue BREED_ANIMAL_ACTIVITY;
    public static final ModConfigSpec.DoubleValue DIMENSION_CHANGE_ACTIVITY;
    public static final ModConfigSpec.DoubleValue ADVANCEMENT_ACTIVITY;
    public static final ModConfigSpec.DoubleValue BOSS_KILL_ACTIVITY;
    public static final ModConfigSpec.DoubleValue MOB_KILL_ACTIVITY;

    public static final ModConfigSpec.DoubleValue VIEW_DRAIN_RATE;
    public static final ModConfigSpec.DoubleValue LIKE_DRAIN_RATE;
    public static final ModConfigSpec.DoubleValue COMMENT_DRAIN_RATE;
    
    public static final ModConfigSpec.BooleanValue SHOW_NAMETAG_STATS;

    public static final ModConfigSpec.BooleanValue ENABLE_ACTION_FATIGUE;
    public static final ModConfigSpec.DoubleValue RANDOMNESS_STRENGTH;
    public static final ModConfigSpec.DoubleValue POST_SATURATION_THRESHOLD;
    public static final ModConfigSpec.DoubleValue POST_SATURATION_HALF_LIFE;

    public static final ModConfigSpec.BooleanValue ENABLE_EXODUS;
    public static final ModConfigSpec.DoubleValue EXODUS_CHANCE_PER_HOUR;
    public static final ModConfigSpec.DoubleValue EXODUS_MAX_LOSS_RATIO;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIFIC_BLOCK_BREAK;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIFIC_ENTITY_KILL;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SPECIFIC_ITEM_CRAFT;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.push("general_settings");
        // Accepts 1 up to Integer.MAX_VALUE with 5000 as the default, so a value of zero or below
        // is never accepted.
        MAX_FOLLOWING_COUNT = BUILDER.comment("Maximum number of accounts a player can follow").defineInRange("max_following_count", 5000, 1, Integer.MAX_VALUE);

        
        // The lower bound of 0.1 keeps this divisor-like setting above zero; doubling the default
        // of 3.5 to 7.0 makes gains twice as hard, per the comment.
        FOLLOWER_DIFFICULTY = BUILDER.comment("How hard it is to gain followers (3.5 = reference balance, 7.0 = twice as hard)")
                .defineInRange("follower_difficulty", 3.5, 0.1, 100.0);
        NATURAL_CHURN_RATE = BUILDER.comment("Multiplier for natural unfollows (1.0 = normal, 0 = none)")
                .defineInRange("natural_churn_rate", 1.0, 0.0, 50.0);
        PUNISH_SPAMMERS = BUILDER.comment("Enable the anti-spam filter (posting in bursts earns less and less)")
                .define("punish_spammers", true);

        // The ranges keep min_trend at or below 0 and max_trend at or above 0, so any valid pair
        // has min no greater than max.
        MIN_TREND = BUILDER.comment("Minimum hype (trend) level").defineInRange("min_trend", -150.0, -1000000.0, 0.0);
        MAX_TREND = BUILDER.comment("Maximum hype (trend) level").defineInRange("max_trend", 300.0, 0.0, 2000000000.0);

        
        // By the half-life rule in the comment, with the default of 40 minutes, a hype of 100
        // drops to 50 after 40 minutes and to 25 after 80 minutes. The lower bound of 1 keeps the
        // half-life from reaching zero.
        ONLINE_TREND_HALF_LIFE = BUILDER.comment("Hype half-life in minutes while the player is active: hype is halved after this time")
                .defineInRange("online_hype_half_life_minutes", 40.0, 1.0, 100000.0);
        OFFLINE_TREND_HALF_LIFE = BUILDER.comment("Hype half-life in minutes while the player is offline or idle")
                .defineInRange("offline_hype_half_life_minutes", 20.0, 1.0, 100000.0);

        BUILDER.pop();

        BUILDER.push("follow_back_settings");
        // These three values are probabilities, each clamped to the 0 to 1 range. The defaults are
        // 12 % base, 1 % floor and 33 % chance of losing a follower on unfollow.
        BASE_FOLLOW_BACK_CHANCE = BUILDER.comment("Base chance that an account follows you back")
                .defineInRange("base_follow_back_chance", 0.12, 0.0, 1.0);
        MIN_FOLLOW_BACK_CHANCE = BUILDER.comment("Minimum follow-back chance (anti mass-follow)")
                .defineInRange("min_follow_back_chance", 0.010, 0.0, 1.0);
        UNFOLLOW_BACK_CHANCE = BUILDER.comment("Chance of losing a follower when you unfollow an account")
                .defineInRange("unfollow_back_chance", 0.33, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("popularity_settings");
        ENABLE_PASSIVE_POPULARITY = BUILDER.comment("Enable passive popularity (large accounts keep receiving some views and followers without activity)")
                .define("enable_passive_popularity", true);
        // Both thresholds are follower counts capped at 1,000,000; the defaults put the start at
        // 25,000 and full strength at 95,000.
        PASSIVE_START_THRESHOLD = BUILDER.comment("Follower count at which passive popularity starts")
                .defineInRange("passive_start_threshold", 25000, 1, 1000000);
        PASSIVE_FULL_THRESHOLD = BUILDER.comment("Follower count at which passive popularity reaches full strength")
                .defineInRange("passive_full_threshold", 95000, 2, 1000000);
        PASSIVE_ACTIVITY_MULTIPLIER = BUILDER.comment("Multiplier for passive popularity")
                .defineInRange("passive_activity_multiplier", 1.0, 0.0, 50.0);
        BUILDER.pop();

        BUILDER.push("permanent_followers");
        ENABLE_PERMANENT_FOLLOWERS = BUILDER.comment("Enable permanent followers (followers who never unfollow)")
                .define("enable_permanent_followers", true);
        // The default of 0.0003 is far below the 0.005 example in the comment; it means about 3
        // new followers in 10,000 become permanent.
        PERMANENT_FOLLOWER_CHANCE = BUILDER.comment("Chance for a new follower to be permanent (0.005 = 0.5%)")
                .defineInRange("permanent_follower_chance", 0.0003, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("action_rewards");
        // Every action reward is a non-negative activity amount up to 1000, except boss_kill,
        // which allows up to 100000.
        BLOCK_BREAK_ACTIVITY = BUILDER.comment("Default activity gained for breaking a block")
                .defineInRange("block_break", 0.05, 0.0, 1000.0);
        BLOCK_PLACE_ACTIVITY = BUILDER.comment("Default activity gained for placing a block")
                .defineInRange("block_place", 0.05, 0.0, 1000.0);
        CRAFT_ITEM_ACTIVITY = BUILDER.comment("Default activity gained for crafting an item")
                .defineInRange("craft_item", 0.2, 0.0, 1000.0);
        SMELT_ITEM_ACTIVITY = BUILDER.comment("Default activity gained for smelting an item")
                .defineInRange("smelt_item", 0.1, 0.0, 1000.0);
        EAT_DRINK_ACTIVITY = BUILDER.comment("Activity gained for eating or drinking")
                .defineInRange("eat_drink", 0.3, 0.0, 1000.0);
        FISH_ACTIVITY = BUILDER.comment("Activity gained for fishing")
                .defineInRange("fish", 1.5, 0.0, 1000.0);

        TAME_ANIMAL_ACTIVITY = BUILDER.comment("Activity gained for taming an animal")
                .defineInRange("tame_animal", 5.0, 0.0, 1000.0);
        BREED_ANIMAL_ACTIVITY = BUILDER.comment("Activity gained for breeding animals")
                .defineInRange("breed_animal", 2.0, 0.0, 1000.0);
        DIMENSION_CHANGE_ACTIVITY = BUILDER.comment("Activity gained for changing dimension")
                .defineInRange("dimension_change", 10.0, 0.0, 1000.0);
        // With the default of 0.0, completing an advancement grants no activity unless a server
        // raises it.
        ADVANCEMENT_ACTIVITY = BUILDER.comment("Activity gained for completing an advancement")
                .defineInRange("advancement", 0.0, 0.0, 1000.0);

        BOSS_KILL_ACTIVITY = BUILDER.comment("Default activity gained for killing a boss")
                .defineInRange("boss_kill", 1000.0, 0.0, 100000.0);
        MOB_KILL_ACTIVITY = BUILDER.comment("Default activity gained for killing a monster")
                .defineInRange("mob_kill", 1.0, 0.0, 1000.0);
        BUILDER.pop();

        BUILDER.push("custom_bonus_malus");
        
        // The validator only checks that each element is a String, so the 'id;value' format is not
        // enforced here. Malformed entries are dropped later by parseConfigMap.
        SPECIFIC_BLOCK_BREAK = BUILDER.comment(
                "Bonus/malus for breaking specific blocks. Format: 'modid:block_id;value'", 
                "A negative value lowers hype instead (bad buzz).",
                "Example: ['minecraft:diamond_ore;10.0', 'minecraft:ancient_debris;25.0', 'minecraft:spawner;50.0']"
        ).defineListAllowEmpty("specific_block_break", List.of("minecraft:diamond_ore;10.0", "minecraft:ancient_debris;25.0", "minecraft:spawner;40.0"), obj -> obj instanceof String);

        // Negative values are kept as they are: the default villager entry parses to -15.0 for
        // minecraft:villager.
        SPECIFIC_ENTITY_KILL = BUILDER.comment(
                "Bonus/malus for killing specific entities. Format: 'modid:entity_id;value'",
                "Malus example (killing a villager): 'minecraft:villager;-15.0'",
                "Bonus example (Warden): 'minecraft:warden;500.0'"
        ).defineListAllowEmpty("specific_entity_kill", List.of("minecraft:villager;-15.0", "minecraft:iron_golem;-10.0", "minecraft:warden;500.0"), obj -> obj instanceof String);

        SPECIFIC_ITEM_CRAFT = BUILDER.comment(
                "Bonus/malus for crafting specific items. Format: 'modid:item_id;value'",
                "Example: ['minecraft:beacon;150.0', 'minecraft:netherite_chestplate;80.0']"
        ).defineListAllowEmpty("specific_item_craft", List.of("minecraft:beacon;150.0", "minecraft:netherite_ingot;50.0"), obj -> obj instanceof String);
        
        BUILDER.pop();

        BUILDER.push("drain_settings");
        // By the rule in the comment, a pending pool of 1000 views at the default 0.06 releases 60
        // views in one cycle. The lower bound of 0.001 keeps the rate above zero.
        VIEW_DRAIN_RATE = BUILDER.comment(
                "Percentage of the pending views pool released at each engine cycle.",
                "0.06 = 6% per cycle (medium speed).",
                "0.01 = 1% per cycle (very slow, spread out over time).",
                "0.50 = 50% per cycle (almost instant)."
        ).defineInRange("view_drain_rate", 0.06, 0.001, 1.0);
        LIKE_DRAIN_RATE = BUILDER.comment("Percentage of the pending likes pool released at each engine cycle (only used for rare like removals).")
                .defineInRange("like_drain_rate", 0.04, 0.001, 1.0);
        COMMENT_DRAIN_RATE = BUILDER.comment("Percentage of the pending comments pool released at each engine cycle (only used for rare comment removals).")
                .defineInRange("comment_drain_rate", 0.02, 0.001, 1.0);
        BUILDER.pop();

        BUILDER.push("realism_settings");
        ENABLE_ACTION_FATIGUE = BUILDER.comment("Anti-loop: repeating the same action earns less and less, varying activities earns more.")
                .define("enable_action_fatigue", true);
        RANDOMNESS_STRENGTH = BUILDER.comment("Strength of unpredictability (0 = very regular, 1.0 = normal, 2.0 = very chaotic).")
                .defineInRange("randomness_strength", 1.0, 0.0, 3.0);
        // With the default of 6, a post made while 6 recent posts are counted earns half its
        // views; the count itself decays per the half-life setting below.
        POST_SATURATION_THRESHOLD = BUILDER.comment(
                "Number of recent posts at which a new post only earns 50% of its views.",
                "Beyond that, returns collapse until posts earn nothing at all (spam).")
                .defineInRange("post_saturation_threshold", 6.0, 1.0, 1000.0);
        // Ranges from 1 minute to 1440 minutes, which is one day.
        POST_SATURATION_HALF_LIFE = BUILDER.comment("Time in minutes for the posting fatigue to be halved.")
                .defineInRange("post_saturation_half_life_minutes", 15.0, 1.0, 1440.0);

        ENABLE_EXODUS = BUILDER.comment("Allow exodus events: an ultra rare event where part of the followers leave, spread over several hours.")
                .define("enable_exodus", true);
        EXODUS_CHANCE_PER_HOUR = BUILDER.comment(
                "Base chance of an exodus per hour (0.0005 = about once every 2000 hours, roughly 3 months).",
                "Increases when hype is very negative.")
                .defineInRange("exodus_chance_per_hour", 0.0005, 0.0, 1.0);
        // Clamped to 0.05 to 0.95, so some loss is possible and some followers always remain. With
        // the default of 0.80, an account whose record is 10,000 followers keeps at least 2,000.
        EXODUS_MAX_LOSS_RATIO = BUILDER.comment(
                "Maximum follower loss (0.80 = never more than 80% lost).",
                "An account can never fall below (1 - this value) of its follower record.")
                .defineInRange("exodus_max_loss_ratio", 0.80, 0.05, 0.95);
        BUILDER.pop();

        BUILDER.push("display_settings");
        SHOW_NAMETAG_STATS = BUILDER.comment(
                "Show the posts, followers and following counters above player names.",
                "Each player can also hide them for themselves with the /socialnametag command.")
                .define("show_nametag_stats", true);
        BUILDER.pop();

        // Runs after the last pop, so every value above belongs to SPEC. Each final field must be
        // assigned in this block before this line for the spec to contain it.
        SPEC = BUILDER.build();
    }

    /**
     * Each raw field holds the list instance the matching map was parsed from; the raw fields
     * start null, so the first call with a list parses it.
     */
    private static List<? extends String> blockRawCache;
    /**
     * Starts as an empty map and is replaced by a freshly parsed map whenever the list instance
     * changes.
     */
    private static Map<String, Double> blockMapCache = new HashMap<>();

    private static List<? extends String> entityRawCache;
    private static Map<String, Double> entityMapCache = new HashMap<>();

    private static List<? extends String> itemRawCache;
    private static Map<String, Double> itemMapCache = new HashMap<>();

    // Maps are re-parsed only when the config returns a different list instance
    public static Map<String, Double> getSpecificBlockBreakMap() {
        // The check uses reference inequality, not equals. A reload that yields an equal but new
        // list still triggers a reparse, while a change made inside the same list instance is not
        // noticed.
        List<? extends String> raw = SPECIFIC_BLOCK_BREAK.get();
        if (raw != blockRawCache) {
            blockRawCache = raw;
            blockMapCache = parseConfigMap(raw);
        }
        // Callers receive the cached HashMap itself, so any change they make to it stays visible
        // to later callers until the next reparse.
        return blockMapCache;
    }

    /**
     * Same identity-based caching as the block map, applied to the entity kill list.
     */
    public static Map<String, Double> getSpecificEntityKillMap() {
        List<? extends String> raw = SPECIFIC_ENTITY_KILL.get();
        if (raw != entityRawCache) {
            entityRawCache = raw;
            entityMapCache = parseConfigMap(raw);
        }
        return entityMapCache;
    }

    /**
     * Same identity-based caching as the block map, applied to the item craft list.
     */
    public static Map<String, Double> getSpecificItemCraftMap() {
        List<? extends String> raw = SPECIFIC_ITEM_CRAFT.get();
        if (raw != itemRawCache) {
            itemRawCache = raw;
            itemMapCache = parseConfigMap(raw);
        }
        return itemMapCache;
    }

    // Parses "id;value" entries; malformed entries are skipped
    public static Map<String, Double> parseConfigMap(List<? extends String> rawList) {
        Map<String, Double> result = new HashMap<>();
        for (String entry : rawList) {
            // An entry needs exactly one semicolon to split into two parts. 'a;b;1' gives three
            // parts and 'minecraft:stone' gives one, so both are dropped; 'a;' also gives one
            // part, because split discards trailing empty strings.
            String[] parts = entry.split(";");
            if (parts.length == 2) {
                try {
                    // Ids are trimmed and lowercased with Locale.ROOT, so ' Minecraft:Diamond_Ore
                    // ;10' yields the key 'minecraft:diamond_ore' with the value 10.0.
                    String id = parts[0].trim().toLowerCase(Locale.ROOT);
                    double val = Double.parseDouble(parts[1].trim());
                    // If the same id appears twice, put keeps the later value; an empty input list
                    // returns an empty map.
                    result.put(id, val);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return result;
    }
}
