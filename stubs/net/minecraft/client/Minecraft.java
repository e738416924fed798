// Stand-in for Minecraft's client: the one client of the stand-in, its font, options, language
// and camera, and the player it plays as.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Options options = new Options();
    @Nullable
    public Player player;
    private final LanguageManager languageManager = new LanguageManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
