// Stand-in for Minecraft's Style: only the colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public class Style {
    public static final Style EMPTY = new Style(null);
    private final TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    @Nullable
    public TextColor getColor() {
        return color;
    }

    public Style applyFormat(ChatFormatting format) {
        // Formats without a colour, such as bold, are ignored here, unlike Minecraft.
        return format.getColor() == null ? this : new Style(TextColor.fromLegacyFormat(format));
    }
}
