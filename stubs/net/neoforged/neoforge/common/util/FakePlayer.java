// Stand-in for NeoForge's FakePlayer: a server player driven by a machine.
package net.neoforged.neoforge.common.util;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, UUID uuid, String name) {
        super(level.getServer(), level, uuid, name);
    }
}
