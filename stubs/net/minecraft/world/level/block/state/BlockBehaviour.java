// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    protected boolean isSignalSource(BlockState state) {
        return false;
    }

    /** Sound, strength and tool needs matter only to a real game, so the stand-in keeps none. */
    public static class Properties {
        public static Properties of() {
            return new Properties();
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            return this;
        }
    }
}
