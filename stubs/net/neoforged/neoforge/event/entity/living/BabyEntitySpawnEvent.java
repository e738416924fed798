// Stand-in for NeoForge's BabyEntitySpawnEvent: the player who bred the parents.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class BabyEntitySpawnEvent extends Event {
    @Nullable
    private final Player causedByPlayer;

    /**
     * The player is given directly; NeoForge finds it from the parents' love cause.
     */
    public BabyEntitySpawnEvent(@Nullable Player causedByPlayer) {
        this.causedByPlayer = causedByPlayer;
    }

    @Nullable
    public Player getCausedByPlayer() {
        return causedByPlayer;
    }
}
