// Stand-in for Minecraft's client Options: the text background settings.
package net.minecraft.client;

public class Options {
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;

    public float getBackgroundOpacity(float fallback) {
        return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
    }
}
