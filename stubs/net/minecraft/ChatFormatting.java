// Stand-in for Minecraft's ChatFormatting: the colours the mod uses.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
    GREEN(0x55FF55), RED(0xFF5555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }
}
