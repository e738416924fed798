// Stand-in for Minecraft's BlockHitResult: the clicked block and face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final BlockPos blockPos;
    private final Direction direction;

    public BlockHitResult(Direction direction, BlockPos blockPos) {
        this.direction = direction;
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }
}
