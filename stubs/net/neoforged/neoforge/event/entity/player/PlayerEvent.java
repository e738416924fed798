// Stand-in for NeoForge's PlayerEvent and the player events the mod listens to.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() {
            return crafting;
        }
    }

    public static class ItemSmeltedEvent extends PlayerEvent {
        public ItemSmeltedEvent(Player player, ItemStack smelting) {
            // The smelted stack is dropped here, whereas NeoForge's event keeps it for
            // getSmelting.
            super(player);
        }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Records no source or target dimension, unlike NeoForge's getFrom and getTo.
         */
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class StartTracking extends PlayerEvent {
        private final Entity target;

        public StartTracking(Player player, Entity target) {
            super(player);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}
