// Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec and
// hands the decoded copy to the registered handler, for the one client of the stand-in (the
// player Minecraft.getInstance().player). A player is tracked by the other players in its level.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) {
            send(player, p);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : entity.level().getServer().getPlayerList().getPlayers()) {
            // Every other player in the same level counts as tracking, not the entity's real
            // trackers as in NeoForge.
            if (player != entity && player.level() == entity.level()) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersTrackingEntity(entity, payload, payloads);
        if (entity instanceof ServerPlayer self) {
            sendToPlayer(self, payload, payloads);
        }
    }

    private static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        @SuppressWarnings("unchecked")
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type().id());
        if (registration == null) {
            throw new UnsupportedOperationException("Cannot send unregistered payload " + payload.type().id());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        Player client = Minecraft.getInstance().player;
        // Only the local client receives anything, where NeoForge sends over the network.
        if (client != null && client.getUUID().equals(player.getUUID())) {
            T copy = registration.codec().decode(buffer);
            // enqueueWork runs the task at once rather than on the main thread.
            registration.handler().handle(copy, task -> {
                task.run();
                return CompletableFuture.completedFuture(null);
            });
        }
    }
}
