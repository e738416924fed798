// Stand-in for Minecraft's EntityType: the vanilla types the mod names or the host spawns.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", 1.8F);
    public static final EntityType<Monster> ZOMBIE = register("zombie", 1.95F);
    public static final EntityType<LivingEntity> PIG = register("pig", 0.9F);
    public static final EntityType<LivingEntity> VILLAGER = register("villager", 1.95F);
    public static final EntityType<Monster> WITHER = register("wither", 3.5F);
    /**
     * This is typed as Monster here, though Minecraft's ender dragon class is not a Monster
     * subclass.
     */
    public static final EntityType<Monster> ENDER_DRAGON = register("ender_dragon", 8.0F);

    private final float height;

    private EntityType(float height) {
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), new EntityType<>(height));
    }

    public float getHeight() {
        return height;
    }
}
