// Stand-in for Minecraft's DamageSource: who caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    @Nullable
    private final Entity causingEntity;

    public DamageSource(@Nullable Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }
}
