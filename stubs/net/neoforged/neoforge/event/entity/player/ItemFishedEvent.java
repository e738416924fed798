// Stand-in for NeoForge's ItemFishedEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class ItemFishedEvent extends PlayerEvent {
    /**
     * Unlike NeoForge's ItemFishedEvent, this holds only the angler, with no drops or hook.
     */
    public ItemFishedEvent(Player angler) {
        super(angler);
    }
}
