// Stand-in for Minecraft's DisplayInfo: the title and description shown for an advancement.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final Component description;

    public DisplayInfo(Component title, Component description) {
        this.title = title;
        this.description = description;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }
}
