// Stand-in for Minecraft's Component: chat text, literal or translated through Language.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    String getString();

    Style getStyle();

    ComponentContents getContents();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
