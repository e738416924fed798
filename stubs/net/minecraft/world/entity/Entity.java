// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // Gives the id path, such as zombie, where Minecraft shows the translated type name.
        return Component.literal(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath());
    }

    public float getBbHeight() {
        return type.getHeight();
    }
}
