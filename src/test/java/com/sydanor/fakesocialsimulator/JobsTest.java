/*
 * Runs one end-to-end test per job against the fresh server that ModTestBase starts, acting only
 * through Host calls, event-bus posts and the mod's public methods, then reading results back
 * through stats(). A static listener records every advancement earn into EARNED, and each test
 * that counts earns clears it first. Tests that change Config rely on ModTestBase restoring the
 * defaults afterwards. A test that pulses the same block twice has to wait out the block cooldown
 * between the pulses.
 */
package com.sydanor.fakesocialsimulator;

import static org.junit.jupiter.api.Assertions.*;

import com.sydanor.fakesocialsimulator.client.ClientStatsCache;
import com.sydanor.fakesocialsimulator.event.NametagSyncHandler;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.ToLongFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

/** One test a job of JOBS.md, each run from the start through the host. */
class JobsTest extends ModTestBase {
    /**
     * Shared with RulesTest, which reads and clears it too. Nothing empties it between tests, so
     * any test that inspects it must clear it before acting.
     */
    static final List<ResourceLocation> EARNED = new ArrayList<>();

    static {
        // Registered once, when the class loads, on the global bus. It then keeps recording for
        // every later test in both test classes.
        NeoForge.EVENT_BUS.addListener(AdvancementEvent.AdvancementEarnEvent.class, e -> EARNED.add(e.getAdvancement().id()));
    }

    /**
     * Builds a location in the mod's namespace, so id("post_manager") names the mod's registry
     * entry with that path.
     */
    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SocialStatsMod.MODID, path);
    }

    /**
     * assertSame requires the registries to hold the very objects the mod's holders return, not
     * equal copies. The test also checks that the booted server config is Config.SPEC and that the
     * stats payload is registered in the play-to-client direction.
     */
    @Test
    void j1LoadingRegistersEveryEntry() {
        assertSame(ModBlocks.POST_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("post_manager")));
        assertSame(ModBlocks.SUBSCRIPTION_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("subscription_manager")));
        assertSame(ModBlocks.PROFILE_BLOCK.get(), BuiltInRegistries.BLOCK.get(id("profile_block")));
        assertSame(ModBlocks.POST_BLOCK_ITEM.get(), BuiltInRegistries.ITEM.get(id("post_manager")));
        assertSame(ModBlocks.SUBSCRIPTION_BLOCK_ITEM.get(), BuiltInRegistries.ITEM.get(id("subscription_manager")));
        assertSame(ModBlocks.PROFILE_BLOCK_ITEM.get(), BuiltInRegistries.ITEM.get(id("profile_block")));
        assertSame(ModBlocks.SOCIAL_BLOCK_ENTITY.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("social_block_entity")));
        assertSame(SocialStatsMod.PLAYER_STATS.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(id("player_stats")));
        assertSame(Config.SPEC, Host.boot().getConfig(ModConfig.Type.SERVER));
        assertTrue(PayloadRegistrar.PLAY_TO_CLIENT.containsKey(id("sync_social_stats")));
    }

    @Test
    void j2BlockItemsOnlyInFunctionalBlocks() {
        // The expected list fixes the order inside the functional tab as subscription, post,
        // profile. Any extra item, or any other order, fails the test.
        assertEquals(List.of(ModBlocks.SUBSCRIPTION_BLOCK_ITEM.get(), ModBlocks.POST_BLOCK_ITEM.get(), ModBlocks.PROFILE_BLOCK_ITEM.get()),
                Host.tab(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream().map(ItemStack::getItem).toList());
        assertTrue(Host.tab(CreativeModeTabs.REDSTONE_BLOCKS).isEmpty());
    }

    /** A pulse adds one for the owner; a click flips the mode with its message; the next pulse takes one back. */
    void pulseClickPulse(Block block, String deleteMessage, ToLongFunction<PlayerStats> count) throws InterruptedException {
        ServerPlayer alice = Host.join(server, "Alice", false);
        BlockPos pos = new BlockPos(0, 64, 0);
        Host.place(alice, pos, block);
        // The first pulse passes at once because a new block entity's lastTriggerTime is zero, so
        // now minus zero is well past the 1,000 ms cooldown.
        Host.pulse(server.overworld(), pos);
        assertEquals(1, count.applyAsLong(stats(alice)));

        // The owner's click switches the block to its removing mode. The action bar must then hold
        // exactly that one message.
        Host.click(alice, pos);
        assertEquals(List.of(deleteMessage), alice.actionBar);
        // Without this wait the second pulse lands inside the one-second cooldown, canTrigger
        // rejects it, and the count stays at one.
        waitCooldown();
        Host.pulse(server.overworld(), pos);
        // The count drops from one back to zero, so the second pulse undoes what the first one
        // did.
        assertEquals(0, count.applyAsLong(stats(alice)));
    }

    @Test
    void j3PostBlockPublishesThenDeletesForItsOwner() throws InterruptedException {
        pulseClickPulse(ModBlocks.POST_BLOCK.get(), "Mode: delete a post", PlayerStats::getPostsCount);
    }

    @Test
    void j4SubscriptionBlockFollowsThenUnfollows() throws InterruptedException {
        pulseClickPulse(ModBlocks.SUBSCRIPTION_BLOCK.get(), "Mode: unfollow an account", PlayerStats::getFollowingCount);
    }

    @Test
    void j5ProfileBlockShowsTheClickersCounts() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        ServerPlayer bob = Host.join(server, "Bob", false);
        BlockPos pos = new BlockPos(0, 64, 0);
        Host.place(alice, pos, ModBlocks.PROFILE_BLOCK.get());
        // 12,345 posts make the posts line read "12.3k". From ten thousand upward, compact keeps
        // three significant digits, as RulesTest also checks.
        for (int i = 0; i < 12_345; i++) {
            PostManager.publishPost(bob);
        }
        // Bob clicks a block that Alice owns. The profile shown is the clicker's own, and only the
        // clicker's chat receives it.
        Host.click(bob, pos);
        assertEquals(List.of("------------------------------", "Profile of Bob", "Followers: 0", "Posts: 12.3k",
                "Views: 0", "Likes: 0", "Comments: 0", "Following: 0", "------------------------------"), bob.chat);
        assertTrue(alice.chat.isEmpty());
    }

    @Test
    void j6ActivityFeedsRealPlayersOnly() {
        ServerLevel level = server.overworld();
        ServerPlayer alice = Host.join(server, "Alice", false);
        FakePlayer machine = new FakePlayer(level, java.util.UUID.randomUUID(), "[Machine]");
        // This vanilla advancement has display info, unlike the hidden one used in RulesTest.
        AdvancementHolder vanilla = new AdvancementHolder(ResourceLocation.withDefaultNamespace("story/mine_stone"),
                new Advancement(Optional.empty(), Optional.of(new DisplayInfo(Component.literal("Stone Age"), Component.literal("Mine stone"))),
                        Map.of("get_stone", ResourceLocation.withDefaultNamespace("inventory_changed"))));
        // Each of the twelve events is posted once for a real player and once for a FakePlayer
        // built on the same level.
        for (ServerPlayer player : List.of(alice, machine)) {
            ItemStack stack = new ItemStack(ModBlocks.POST_BLOCK_ITEM.get());
            List<Event> events = List.of(
                    new BlockEvent.BreakEvent(level, new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState(), player),
                    new BlockEvent.EntityPlaceEvent(level, new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState(), player),
                    new PlayerEvent.ItemCraftedEvent(player, stack),
                    new PlayerEvent.ItemSmeltedEvent(player, stack),
                    new LivingEntityUseItemEvent.Finish(player, stack),
                    new ItemFishedEvent(player),
                    new BabyEntitySpawnEvent(player),
                    new AnimalTameEvent(new LivingEntity(EntityType.PIG, level), player),
                    new PlayerEvent.PlayerChangedDimensionEvent(player),
                    new AdvancementEvent.AdvancementEarnEvent(player, vanilla),
                    new LivingDeathEvent(new Monster(EntityType.ZOMBIE, level), new DamageSource(player)),
                    new LivingDeathEvent(new Monster(EntityType.WITHER, level), new DamageSource(player)));
            for (Event event : events) {
                // Summing the activity pool and the trend lets one check cover events that pay
                // into either field. The sum must rise for Alice and stay exactly the same for the
                // machine.
                double before = stats(player).getActivityPool() + stats(player).getTrend();
                NeoForge.EVENT_BUS.post(event);
                double after = stats(player).getActivityPool() + stats(player).getTrend();
                if (player == alice) {
                    assertTrue(after > before, event.getClass().getName());
                } else {
                    assertEquals(before, after, event.getClass().getName());
                }
            }
        }
    }

    @Test
    void j7ListedIdsReplaceTheDefaultReward() {
        ServerLevel level = server.overworld();
        ServerPlayer alice = Host.join(server, "Alice", false);
        // A diamond ore break runs through the configured list instead of the default block
        // reward.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, new BlockPos(0, 0, 0), Blocks.DIAMOND_ORE.defaultBlockState(), alice));
        double pool = stats(alice).getActivityPool();
        assertTrue(pool >= 7.5 && pool <= 12.5, "diamond_ore pays 10 give or take a quarter: " + pool);

        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(EntityType.VILLAGER, level), new DamageSource(alice)));
        // An exact -15.0 holds because this new player starts with a trend of zero and the
        // villager penalty carries no random spread. The next line shows that the kill leaves the
        // activity pool untouched.
        assertEquals(-15.0, stats(alice).getTrend());
        assertEquals(pool, stats(alice).getActivityPool());
    }

    @Test
    void j8DeathLowersHype() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        // A death with no attacking entity still has to lower the trend below zero.
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(alice, new DamageSource(null)));
        assertTrue(stats(alice).getTrend() < 0);
    }

    @Test
    void j9EngineTurnsPostsIntoViewsThenLikes() {
        // Turning randomness off, disabling the spam penalty and setting the drain rate to 1.0
        // keep the result of the forty posts within fixed bounds.
        Config.RANDOMNESS_STRENGTH.set(0.0);
        Config.PUNISH_SPAMMERS.set(false);
        Config.VIEW_DRAIN_RATE.set(1.0);
        ServerPlayer alice = Host.join(server, "Alice", false);
        for (int i = 0; i < 40; i++) {
            PostManager.publishPost(alice);
        }
        server.saveEverything(true, true, true);
        // Views stay at zero for seven ticks and appear on the eighth, so the assertions pin the
        // first conversion to the eighth tick.
        Host.tick(server, 7);
        assertEquals(0, stats(alice).getViewCount());
        Host.tick(server, 1);
        assertTrue(stats(alice).getViewCount() >= 20, "views: " + stats(alice).getViewCount());
        assertTrue(stats(alice).getLikeCount() > 0);
        // The conversion has to mark the saved data dirty, so the next save writes the new counts.
        assertTrue(SocialManager.get(server).isDirty());
    }

    @Test
    void j10OnePostEarnsPostsOneOnce() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        EARNED.clear();
        PostManager.publishPost(alice);
        // Sixteen ticks are followed by a manual check. posts_1 must still be earned exactly once,
        // not once by the ticks and again by the check.
        Host.tick(server, 16);
        SocialAdvancementManager.checkAdvancements(alice, stats(alice));
        assertEquals(1, java.util.Collections.frequency(EARNED, id("posts/posts_1")));
    }

    @Test
    void j11StatsAndBlockOwnersSurviveAReload() {
        // Both servers share this map, so the second one loads what the first one saved.
        Map<String, CompoundTag> world = new HashMap<>();
        MinecraftServer first = Host.startServer(world);
        ServerPlayer alice = Host.join(first, "Alice", false);
        BlockPos pos = new BlockPos(0, 64, 0);
        Host.place(alice, pos, ModBlocks.POST_BLOCK.get());
        Host.pulse(first.overworld(), pos);
        first.saveEverything(true, true, true);

        // Assigning the field makes stats() read from the reloaded server. The earlier pulse and
        // save went through the first server, not through the field.
        server = Host.startServer(world);
        assertEquals(1, stats(alice).getPostsCount());
        // The owner comes back from the "owner" UUID that SocialBlockEntity writes in
        // saveAdditional and reads in loadAdditional.
        assertEquals(alice.getUUID(), ((SocialBlockEntity) server.overworld().getBlockEntity(pos)).getOwnerUUID());
        // No wait is needed here, because lastTriggerTime is not saved and the reloaded block
        // entity starts at zero.
        Host.pulse(server.overworld(), pos);
        assertEquals(2, stats(alice).getPostsCount());
    }

    @Test
    void j12ClientCacheFollowsTheServer() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        // After the second join passes true, the client cache holds Alice's counts. They read zero
        // at first and one after a post and eight ticks.
        Host.join(server, "Bob", true);
        assertEquals(0, ClientStatsCache.get(alice.getUUID()).posts());
        PostManager.publishPost(alice);
        Host.tick(server, 8);
        assertEquals(1, ClientStatsCache.get(alice.getUUID()).posts());
        Host.logoutClient();
        // Logging the client out empties the cache, so the lookup returns null.
        assertNull(ClientStatsCache.get(alice.getUUID()));
    }

    @Test
    void j13NametagShowsTheCountsUnlessTheServerHidesThem() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        PostManager.publishPost(alice);
        Host.join(server, "Bob", true);
        // One post takes the singular "post", while zero followers take the plural.
        assertEquals("1 post ■ 0 followers ■ 0 following", Host.drawNametag(alice));
        Config.SHOW_NAMETAG_STATS.set(false);
        // With SHOW_NAMETAG_STATS off the server hides the counts, and drawNametag returns null.
        assertNull(Host.drawNametag(alice));
    }

    @Test
    void j14SocialNametagCommandToggles() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        Host.join(server, "Bob", true);
        // The first run turns the option off, which shows it starts on.
        Component off = Host.clientCommand("socialnametag").get(0);
        assertEquals("Social stats above names: off", off.getString());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED),
                ((Component) ((TranslatableContents) off.getContents()).getArgs()[0]).getStyle().getColor());
        assertNull(Host.drawNametag(alice));
        assertEquals("Social stats above names: on", Host.clientCommand("socialnametag").get(0).getString());
        assertNotNull(Host.drawNametag(alice));
    }

    @Test
    void j15ServerConfigDrivesTheRewards() {
        // Reads two defaults by their dotted section paths in the spec.
        assertEquals(5000, Config.SPEC.getValues().get("general_settings.max_following_count").get());
        assertEquals(true, Config.SPEC.getValues().get("display_settings.show_nametag_stats").get());
        // "minecraft:dirt" has no value, so it is dropped. The parsed map keeps only stone at 5.0.
        Config.SPECIFIC_BLOCK_BREAK.set(List.of("minecraft:stone;5", "minecraft:dirt"));
        assertEquals(Map.of("minecraft:stone", 5.0), Config.getSpecificBlockBreakMap());
        ServerPlayer alice = Host.join(server, "Alice", false);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(server.overworld(), new BlockPos(0, 0, 0), Blocks.STONE.defaultBlockState(), alice));
        double pool = stats(alice).getActivityPool();
        assertTrue(pool >= 3.75 && pool <= 6.25, "stone pays 5 give or take a quarter: " + pool);
    }

    @Test
    void j16CallsForOtherCode() {
        ServerPlayer alice = Host.join(server, "Alice", false);
        Host.join(server, "Bob", true);
        PostManager.publishPost(alice);
        PostManager.publishPost(alice);
        // Two posts and then one delete leave one post.
        PostManager.deletePost(alice);
        assertEquals(1, stats(alice).getPostsCount());
        // A direct sync to every player updates the client cache and clears the flag that asks for
        // a nametag sync.
        NametagSyncHandler.syncPlayerToAll(alice);
        assertEquals(1, ClientStatsCache.get(alice.getUUID()).posts());
        assertFalse(stats(alice).needsNametagSync());
    }
}
