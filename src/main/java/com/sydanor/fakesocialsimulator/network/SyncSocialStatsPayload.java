/*
 * Network packet that carries one player's UUID and three social counts from server to client,
 * together with its packet type id and binary codec.
 */
package com.sydanor.fakesocialsimulator.network;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SyncSocialStatsPayload(
        UUID playerUUID,
        long posts,
        long followers,
        long following
) implements CustomPacketPayload {

    /**
     * The id fakesocialsimulator:sync_social_stats identifies this packet on the wire, and type()
     * returns it.
     */
    public static final CustomPacketPayload.Type<SyncSocialStatsPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("fakesocialsimulator", "sync_social_stats")
    );

    /**
     * Fields are written and read in the listed order and passed to the constructor in that same
     * order, so any reordering must change both. Counts use variable-length longs, so values from
     * 0 to 127 take one byte while negative values take the full ten.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncSocialStatsPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, SyncSocialStatsPayload::playerUUID,
            ByteBufCodecs.VAR_LONG, SyncSocialStatsPayload::posts,
            ByteBufCodecs.VAR_LONG, SyncSocialStatsPayload::followers,
            ByteBufCodecs.VAR_LONG, SyncSocialStatsPayload::following,
            SyncSocialStatsPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

}
