// Stand-in for Minecraft's Player: a named living entity with a fixed UUID.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /**
     * Drops the message, where Minecraft shows it in chat or on the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
    }
}
