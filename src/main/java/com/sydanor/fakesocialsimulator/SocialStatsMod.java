/*
 * Entry point of the mod: the constructor attaches the attachment, block, item and block-entity
 * registers to the mod event bus, adds listeners that fill a creative tab and register the client
 * sync packet, and registers the server config. Registers must be attached in the constructor,
 * before registry events fire, or their entries never exist.
 */
package com.sydanor.fakesocialsimulator;

import java.util.function.Supplier;

import com.sydanor.fakesocialsimulator.network.ClientPayloadHandler;
import com.sydanor.fakesocialsimulator.network.SyncSocialStatsPayload;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod("fakesocialsimulator")
public class SocialStatsMod {

    public static final String MODID = "fakesocialsimulator";

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

    /**
     * Per-entity PlayerStats attachment saved with PlayerStats.CODEC and, through copyOnDeath,
     * carried over to the new player entity on respawn.
     */
    public static final Supplier<AttachmentType<PlayerStats>> PLAYER_STATS =
            ATTACHMENT_TYPES.register("player_stats", () ->
                    AttachmentType.builder(PlayerStats::new)
                            .serialize(PlayerStats.CODEC)
                            .copyOnDeath()
                            .build());

    public SocialStatsMod(IEventBus modEventBus, ModContainer modContainer) {
        ATTACHMENT_TYPES.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);
        
        modEventBus.addListener(SocialStatsMod::addCreativeTabContents);
        modEventBus.addListener(SocialStatsMod::registerPayloads);
        
        // SERVER config type, so the values are read per world on the server.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is this registrar's protocol version; playToClient makes the payload flow only from
        // server to client, handled there by handleSyncSocialStats.
        event.registrar("1").playToClient(SyncSocialStatsPayload.TYPE, SyncSocialStatsPayload.STREAM_CODEC,
                ClientPayloadHandler::handleSyncSocialStats);
    }

    private static void addCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Only the Functional Blocks tab receives the three block items.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModBlocks.SUBSCRIPTION_BLOCK_ITEM.get());
            event.accept(ModBlocks.POST_BLOCK_ITEM.get());
            event.accept(ModBlocks.PROFILE_BLOCK_ITEM.get());
        }
    }
}
