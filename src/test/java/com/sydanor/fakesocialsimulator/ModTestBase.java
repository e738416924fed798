/*
 * Gives each test a new server on an empty world map. After each test it sets every config value
 * back to its default and clears the client-side state, so changes from one test cannot carry into
 * the next.
 */
package com.sydanor.fakesocialsimulator;

import com.sydanor.fakesocialsimulator.client.ClientStatsCache;

import host.Host;

import java.util.HashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod through the host, gives each test a new world and puts the config back after it. */
abstract class ModTestBase {
    MinecraftServer server;

    @BeforeEach
    void startWorld() {
        server = Host.startServer(new HashMap<>());
    }

    @AfterEach
    @SuppressWarnings({"unchecked", "rawtypes"})
    void resetShared() {
        for (ModConfigSpec.ConfigValue value : Config.SPEC.getValues().values()) {
            value.set(value.getDefault());
        }
        ClientStatsCache.clear();
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().getLanguageManager().setSelected("en_us");
    }

    PlayerStats stats(Player player) {
        return SocialManager.get(server).getStats(player.getUUID());
    }

    static void waitCooldown() throws InterruptedException {
        // Sleeps 1.1 seconds, just past the 1,000 ms cooldown in SocialBlockEntity, so the pulse
        // that follows is accepted.
        Thread.sleep(1_100);
    }
}
