// Stand-in for Minecraft's DisplayInfo: an advancement shown to players (the stand-in shows nothing).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    public DisplayInfo(Component title, Component description) {
    }
}
