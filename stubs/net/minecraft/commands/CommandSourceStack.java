// Stand-in for Minecraft's CommandSourceStack: keeps what commands reply.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<Component> replies = new ArrayList<>();

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // Only records the reply; allowLogging is ignored.
        replies.add(message.get());
    }
}
