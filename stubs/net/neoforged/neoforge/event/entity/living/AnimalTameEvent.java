// Stand-in for NeoForge's AnimalTameEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class AnimalTameEvent extends LivingEvent {
    private final Player tamer;

    public AnimalTameEvent(LivingEntity animal, Player tamer) {
        super(animal);
        this.tamer = tamer;
    }

    public Player getTamer() {
        return tamer;
    }
}
