// Stand-in for Minecraft's Blocks: the few vanilla blocks the host's part places or breaks.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(BlockBehaviour.Properties.of()));
    /**
     * Only reports itself as a signal source; Minecraft's redstone block also gives a signal.
     */
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of()) {
        @Override
        protected boolean isSignalSource(BlockState state) {
            return true;
        }
    });

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
