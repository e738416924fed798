// Stand-in for NeoForge's PayloadRegistrar: records each play payload sent to the client with
// its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /**
     * Unlike NeoForge, registrations go into one static map that PacketDistributor reads directly.
     */
    public static final Map<ResourceLocation, Registration<?>> PLAY_TO_CLIENT = new HashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PLAY_TO_CLIENT.putIfAbsent(type.id(), new Registration<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice (version " + version + ")");
        }
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
