// Stand-in for Minecraft's MutableComponent: contents, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(contents.text());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public ComponentContents getContents() {
        return contents;
    }
}
