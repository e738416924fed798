/*
 * Draws an extra line with a player's social counts above the vanilla name tag on the client, and
 * empties the client stats cache on logout. The line is drawn only when the local toggle is on,
 * the entity is a player with cached counts, and the server config value reads as enabled. The
 * toggle is flipped by the client command and is not stored, so it resets to on with each game
 * start.
 */
package com.sydanor.fakesocialsimulator.client;

import com.sydanor.fakesocialsimulator.Config;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

@EventBusSubscriber(modid = "fakesocialsimulator", value = Dist.CLIENT)
public class NametagRenderer {

    private static boolean clientToggleEnabled = true;

    public static void toggleClientNametag() {
        clientToggleEnabled = !clientToggleEnabled;
    }

    public static boolean isClientToggleEnabled() {
        return clientToggleEnabled;
    }

    /**
     * Reading the config value can throw IllegalStateException, and that case counts as disabled
     * so the tag stays hidden.
     */
    private static boolean isEnabledByServer() {
        try {
            return Config.SHOW_NAMETAG_STATS.get();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientStatsCache.clear();
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!clientToggleEnabled) return;
        if (!(event.getEntity() instanceof Player player)) return;

        ClientStatsCache.PlayerMetrics stats = ClientStatsCache.get(player.getUUID());
        if (stats == null) return;

        if (!isEnabledByServer()) return;

        PoseStack poseStack = event.getPoseStack();
        // The pose stack is shared with the event's name tag rendering, so the popPose at the end
        // undoes every transform below.
        poseStack.pushPose();

        // Moves to half a block above the hitbox top, turns to face the camera, and scales to text
        // units with Y flipped because font coordinates grow downward.
        poseStack.translate(0.0, player.getBbHeight() + 0.5, 0.0);
        poseStack.mulPose(Minecraft.getInstance().getEntityRenderDispatcher().cameraOrientation());
        poseStack.scale(0.025F, -0.025F, 0.025F);

        // In scaled units, -12 lifts the line a further 0.3 blocks (12 × 0.025).
        poseStack.translate(0.0, -12.0, 0.0);

        String langCode = Minecraft.getInstance().getLanguageManager().getSelected();
        Component text = stats.text(langCode);

        Font font = Minecraft.getInstance().font;
        // Shifts left by half the text width so the line is centered.
        float xOffset = -font.width(text) / 2.0f;

        // Turns the opacity into the alpha byte of an ARGB colour: 0.25 gives (int)63.75 = 63,
        // shifted to 0x3F000000, which is black at about a quarter opacity.
        int backgroundColor = (int)(Minecraft.getInstance().options.getBackgroundOpacity(0.25f) * 255) << 24;

        // Draws in opaque white with no shadow, in SEE_THROUGH mode so the line shows through
        // blocks, using the event's buffers and light.
        font.drawInBatch(
                text,
                xOffset,
                0,
                0xFFFFFFFF,
                false,
                poseStack.last().pose(),
                event.getMultiBufferSource(),
                Font.DisplayMode.SEE_THROUGH,
                backgroundColor,
                event.getPackedLight()
        );

        poseStack.popPose();
    }

}
