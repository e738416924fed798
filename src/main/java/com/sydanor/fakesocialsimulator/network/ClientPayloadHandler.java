/*
 * Applies incoming stats packets to the client stats cache.
 */
package com.sydanor.fakesocialsimulator.network;

import com.sydanor.fakesocialsimulator.client.ClientStatsCache;

import net.neoforged.neoforge.network.handling.IPayloadContext;

public class ClientPayloadHandler {

    public static void handleSyncSocialStats(final SyncSocialStatsPayload data, final IPayloadContext context) {
        // enqueueWork moves the update onto the client main thread, which is the thread the name
        // tag renderer reads the cache from.
        context.enqueueWork(() -> ClientStatsCache.update(
                data.playerUUID(),
                data.posts(),
                data.followers(),
                data.following()
        ));
    }

}
