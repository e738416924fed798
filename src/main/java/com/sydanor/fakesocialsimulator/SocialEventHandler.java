/*
 * Turns server-side player actions into social-stat rewards and trend changes, and runs follower
 * generation from the server tick. Each handler keeps only real ServerPlayers, finds their
 * PlayerStats in the world-wide SocialManager and passes a configured base value to
 * SocialAlgorithm.rewardAction, which returns a multiplier. Several handlers reuse that multiplier
 * with SocialAlgorithm.hypeScale to add a random trend bonus, while deaths subtract trend.
 * Per-block, per-item and per-entity maps from Config override the default bases, and a negative
 * entry becomes a direct trend penalty.
 */
package com.sydanor.fakesocialsimulator;

import java.util.Map;
import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = SocialStatsMod.MODID)
public class SocialEventHandler {

    /**
     * Shared source for the random spread in every trend bonus and penalty below.
     */
    private static final Random RANDOM = new Random();
    /**
     * Counts ticks since the last FollowerEngine run and goes back to 0 on every eighth tick.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
        // Пассивная генерация (раз в 8 тиков)
        tickCounter++;
        // Ticks 1 to 7 only count; on tick 8 the counter resets and the engine runs, so at the
        // normal 20 ticks per second processTick runs 2.5 times a second.
        if (tickCounter >= 8) {
            tickCounter = 0;
            FollowerEngine.processTick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // FakePlayer is a ServerPlayer subclass used by automation, so the isRealPlayer check
        // keeps machines from earning stats.
        if (event.getPlayer() instanceof ServerPlayer player && isRealPlayer(player)) {
            Map<String, Double> customMap = Config.getSpecificBlockBreakMap();
            if (!customMap.isEmpty()) {
                // The registry key gives the namespaced id, e.g. "minecraft:stone", which must
                // match the map's keys exactly.
                String blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock()).toString();
                Double value = customMap.get(blockId);
                // A listed block replaces the default reward and returns early; an unlisted one
                // falls through to BLOCK_BREAK_ACTIVITY. Example: with stone mapped to 2.5,
                // breaking stone rewards with base 2.5 while dirt uses the default.
                if (value != null) {
                    applyValueOrPenalty(player, PlayerStats.ActionType.BLOCK_BREAK, value);
                    return;
                }
            }
            reward(player, PlayerStats.ActionType.BLOCK_BREAK, Config.BLOCK_BREAK_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            reward(player, PlayerStats.ActionType.BLOCK_PLACE, Config.BLOCK_PLACE_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onCraftItem(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            Map<String, Double> customMap = Config.getSpecificItemCraftMap();
            if (!customMap.isEmpty()) {
                // Keyed by the crafted result's item id, with the same override-then-return rule
                // as block breaking.
                String itemId = BuiltInRegistries.ITEM.getKey(event.getCrafting().getItem()).toString();
                Double value = customMap.get(itemId);
                if (value != null) {
                    applyValueOrPenalty(player, PlayerStats.ActionType.CRAFT, value);
                    return;
                }
            }
            reward(player, PlayerStats.ActionType.CRAFT, Config.CRAFT_ITEM_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onSmeltItem(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            reward(player, PlayerStats.ActionType.SMELT, Config.SMELT_ITEM_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onAnimalBreed(BabyEntitySpawnEvent event) {
        // If no player is recorded as the cause, getCausedByPlayer gives null and the instanceof
        // test fails, so nothing is rewarded.
        if (event.getCausedByPlayer() instanceof ServerPlayer player && isRealPlayer(player)) {
            reward(player, PlayerStats.ActionType.BREED, Config.BREED_ANIMAL_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onEatOrDrink(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            // The finished item is not inspected, so any use-duration item that completes counts
            // as EAT_DRINK.
            reward(player, PlayerStats.ActionType.EAT_DRINK, Config.EAT_DRINK_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onFish(ItemFishedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            reward(player, PlayerStats.ActionType.FISH, Config.FISH_ACTIVITY.get());
        }
    }

    @SubscribeEvent
    public static void onAnimalTame(AnimalTameEvent event) {
        if (event.getTamer() instanceof ServerPlayer player && isRealPlayer(player)) {
            // reward returns the multiplier rewardAction applied, reused so the trend bonus
            // follows the same scaling.
            double mult = reward(player, PlayerStats.ActionType.TAME, Config.TAME_ANIMAL_ACTIVITY.get());
            PlayerStats stats = statsOf(player);
            // Example for the bonus below: the base is uniform in [0.3, 0.8); a draw of 0.5 with
            // mult 1.0 and hs 2.0 adds (0.3 + 0.25) * 2.0 = 1.1 trend.
            double hs = SocialAlgorithm.hypeScale(stats.getFollowersCount());
            // Hype-множитель входит в награду за трендовость
            stats.addTrend((0.3 + RANDOM.nextDouble() * 0.5) * mult * hs);
        }
    }

    @SubscribeEvent
    public static void onDimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            // Dimension travel uses the wider range [0.5, 1.5); a draw of 0.4 with mult 1 and hs 1
            // adds 0.9 trend.
            double mult = reward(player, PlayerStats.ActionType.DIMENSION, Config.DIMENSION_CHANGE_ACTIVITY.get());
            PlayerStats stats = statsOf(player);
            double hs = SocialAlgorithm.hypeScale(stats.getFollowersCount());
            // Hype-множитель входит в награду за трендовость
            stats.addTrend((0.5 + RANDOM.nextDouble() * 1.0) * mult * hs);
        }
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            // Advancements in this mod's own namespace are ignored, so earning them cannot feed
            // more rewards.
            if (event.getAdvancement().id().getNamespace().equals("fakesocialsimulator")) return;
            // Advancements without display data, such as recipe unlocks, are skipped.
            if (event.getAdvancement().value().display().isPresent()) {
                PlayerStats stats = statsOf(player);
                // Read once so the reward, the stored achievement time and the boost share one
                // timestamp.
                long now = System.currentTimeMillis();
                // Один и тот же множитель используется и для буста, и для тренда
                double mult = SocialAlgorithm.rewardAction(stats, PlayerStats.ActionType.ADVANCEMENT,
                        Config.ADVANCEMENT_ACTIVITY.get(), now);
                double hs = SocialAlgorithm.hypeScale(stats.getFollowersCount());
                stats.setLastAchievementTime(now);
                // Example: mult 2.0 and hs 1.5 give 1 + 0.3 * 2.0 * 1.5 = 1.9; the boost is set,
                // not added, so each new advancement replaces the previous value.
                stats.setMomentBoost(1.0 + 0.3 * mult * hs);
                stats.addTrend((0.25 + RANDOM.nextDouble() * 0.5) * mult * hs);
            }
        }
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // Read once before both branches because one death can update two players: the killer and,
        // when a player died, the victim.
        long now = System.currentTimeMillis();

        if (event.getSource().getEntity() instanceof ServerPlayer player && isRealPlayer(player)) {
            PlayerStats stats = statsOf(player);
            EntityType<?> victimType = event.getEntity().getType();
            // Only these two types count as bosses, both for the default branch and for the action
            // type of a custom entry.
            boolean boss = (victimType == EntityType.ENDER_DRAGON || victimType == EntityType.WITHER);

            Double value = null;
            Map<String, Double> customMap = Config.getSpecificEntityKillMap();
            if (!customMap.isEmpty()) {
                value = customMap.get(BuiltInRegistries.ENTITY_TYPE.getKey(victimType).toString());
            }

            // A custom entry wins over both defaults and applies even to non-Monster victims; it
            // is filed as BOSS_KILL or MOB_KILL by victim type, and the boss trend bonus is not
            // added.
            if (value != null) {
                applyValueOrPenalty(player, boss ? PlayerStats.ActionType.BOSS_KILL : PlayerStats.ActionType.MOB_KILL, value);
            } else if (boss) {
                double mult = reward(player, PlayerStats.ActionType.BOSS_KILL, Config.BOSS_KILL_ACTIVITY.get());
                double hs = SocialAlgorithm.hypeScale(stats.getFollowersCount());
                // Boss trend is uniform in [20, 35) times mult and hs; a draw of 0.2 with mult 1
                // and hs 1 adds 23.
                stats.addTrend((20.0 + RANDOM.nextDouble() * 15.0) * mult * hs);
            } else if (event.getEntity() instanceof Monster) {
                // Without a custom entry, victims that are neither bosses nor Monsters, such as
                // animals or other players, give nothing.
                reward(player, PlayerStats.ActionType.MOB_KILL, Config.MOB_KILL_ACTIVITY.get());
            }
        }

        if (event.getEntity() instanceof ServerPlayer deadPlayer && isRealPlayer(deadPlayer)) {
            PlayerStats stats = statsOf(deadPlayer);
            double hs = SocialAlgorithm.hypeScale(stats.getFollowersCount());
            // A death less than 300,000 ms (five minutes) after the previous one extends the
            // streak; a longer gap restarts it at 1.
            if (now - stats.getLastDeathTime() < 300_000L) {
                stats.setDeathStreak(stats.getDeathStreak() + 1);
            } else {
                stats.setDeathStreak(1);
            }
            stats.setLastDeathTime(now);

            // The third quick death costs 10 to 20 times hs and resets the streak to 0, so the
            // next quick death counts as 1 again. Example: deaths at 0, 2 and 4 minutes give
            // streaks 1, 2, 3 and the large penalty.
            if (stats.getDeathStreak() >= 3) {
                // Hype-нормализация — штраф пропорционален масштабу игрока
                stats.addTrend(-(10.0 + RANDOM.nextDouble() * 10.0) * hs);
                stats.setDeathStreak(0);
            } else {
                // The first and second deaths of a streak cost 1 to 3 times hs.
                stats.addTrend(-(1.0 + RANDOM.nextDouble() * 2.0) * hs);
            }
        }
    }

    private static boolean isRealPlayer(ServerPlayer player) {
        return !(player instanceof FakePlayer);
    }

    /**
     * SocialManager.getStats creates and stores empty stats for an unseen UUID, so a new player
     * always gets an object back.
     */
    private static PlayerStats statsOf(ServerPlayer player) {
        return SocialManager.get(player.server).getStats(player.getUUID());
    }

    private static double reward(ServerPlayer player, PlayerStats.ActionType type, double base) {
        // Returns the multiplier from rewardAction so callers can scale trend bonuses with it.
        return SocialAlgorithm.rewardAction(statsOf(player), type, base, System.currentTimeMillis());
    }

    /**
     * Zero or positive custom values go through rewardAction as the base; a negative one is added
     * to trend unchanged, with no multiplier or hype scaling, so -4.0 removes exactly 4 trend.
     */
    private static void applyValueOrPenalty(ServerPlayer player, PlayerStats.ActionType type, double value) {
        if (value >= 0) reward(player, type, value);
        else statsOf(player).addTrend(value);
    }
}
