/*
 * Hands the command dispatcher to ToggleNametagCommand when the client command registration event
 * fires, so socialnametag is registered only on the client.
 */
package com.sydanor.fakesocialsimulator.command;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

@EventBusSubscriber(modid = "fakesocialsimulator", value = Dist.CLIENT)
public class CommandRegistry {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        ToggleNametagCommand.register(event.getDispatcher());
    }

}
