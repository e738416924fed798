// Stand-in for Minecraft's Font: keeps what was drawn (text, position, colours) in place of
// rendering it; every glyph is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    public final List<Drawn> drawn = new ArrayList<>();

    public int width(Component text) {
        return text.getString().length() * 6;
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text.getString(), x, y, color, backgroundColor, new Matrix4f(pose)));
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    public record Drawn(String text, float x, float y, int color, int backgroundColor, Matrix4f pose) {
    }
}
