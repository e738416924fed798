/*
 * Defines the client command socialnametag, which flips the renderer's local name tag toggle and
 * replies with the resulting state.
 */
package com.sydanor.fakesocialsimulator.command;

import com.sydanor.fakesocialsimulator.client.NametagRenderer;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ToggleNametagCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("socialnametag")
                .executes(ctx -> {
                    NametagRenderer.toggleClientNametag();
                    boolean enabled = NametagRenderer.isClientToggleEnabled();

                    // The status word is green when on and red when off, and it fills the argument
                    // of the "command.fakesocialsimulator.nametag" message.
                    Component status = Component.translatable(enabled
                                    ? "command.fakesocialsimulator.nametag.on"
                                    : "command.fakesocialsimulator.nametag.off")
                            .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);

                    // false keeps the feedback from being broadcast to admins.
                    ctx.getSource().sendSuccess(
                            () -> Component.translatable("command.fakesocialsimulator.nametag", status),
                            false
                    );

                    // 1 is the Brigadier result count for a successful run.
                    return 1;
                })
        );
    }

}
