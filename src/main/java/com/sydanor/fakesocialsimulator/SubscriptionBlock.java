/*
 * Redstone-driven follow/unfollow switch owned by the player who placed it. Right-clicking flips
 * MODE_DELETE, and a rising redstone edge, tracked through POWERED, runs one action on the owner's
 * stats in SocialManager: follow raises the following count up to the configured cap and notifies
 * SocialAlgorithm, while unfollow lowers it and may cost a follower and add deletion spam.
 * SocialBlockEntity holds the owner and the canTrigger gate for each edge.
 */
package com.sydanor.fakesocialsimulator;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class SubscriptionBlock extends Block implements EntityBlock {
    /**
     * false is follow mode, true is unfollow mode.
     */
    public static final BooleanProperty MODE_DELETE = BooleanProperty.create("mode_delete");

    public SubscriptionBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start in follow mode and unpowered, so the first signal counts as a rising
        // edge.
        registerDefaultState(stateDefinition.any().setValue(MODE_DELETE, false).setValue(BlockStateProperties.POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MODE_DELETE, BlockStateProperties.POWERED);
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, @Nullable Direction direction) {
        // Returning true lets redstone dust connect from every side.
        return true;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SocialBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only players become owners; if the owner stays unset, triggerAction does nothing.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof SocialBlockEntity sbe) {
            sbe.setOwnerUUID(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide) {
            boolean isDelete = state.getValue(MODE_DELETE);
            // UPDATE_ALL notifies neighbours and sends the change to clients.
            level.setBlock(pos, state.setValue(MODE_DELETE, !isDelete), Block.UPDATE_ALL);
            // The message names the new mode, shown in the action bar because the second argument
            // is true.
            player.displayClientMessage(Component.translatable(!isDelete
                ? "message.fakesocialsimulator.subscription_mode.unfollow"
                : "message.fakesocialsimulator.subscription_mode.follow"), true);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide) {
            boolean hasSignal = level.hasNeighborSignal(pos);
            boolean isPowered = state.getValue(BlockStateProperties.POWERED);

            // Only the off-to-on change acts; while the signal stays on, POWERED is already true,
            // so a held lever fires once.
            if (hasSignal && !isPowered) {
                level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, true), Block.UPDATE_ALL);
                // POWERED is stored even when canTrigger refuses, so a refused pulse is spent and
                // the signal must drop and rise again.
                if (level.getBlockEntity(pos) instanceof SocialBlockEntity sbe && sbe.canTrigger(System.currentTimeMillis())) {
                    triggerAction(level, pos, state, sbe);
                }
            } else if (!hasSignal && isPowered) {
                // Clearing POWERED when the signal ends re-arms the block for the next pulse.
                level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, false), Block.UPDATE_ALL);
            }
        }
    }

    private void triggerAction(Level level, BlockPos pos, BlockState state, SocialBlockEntity sbe) {
        if (sbe.getOwnerUUID() == null) return;

        UUID owner = sbe.getOwnerUUID();
        boolean isDelete = state.getValue(MODE_DELETE);

        SocialManager manager = SocialManager.get(level.getServer());
        PlayerStats stats = manager.getStats(owner);

        if (isDelete) {
            // At zero following, unfollow does nothing: no follower loss and no spam.
            if (stats.getFollowingCount() > 0) {
                stats.decrementFollowing();
                double unfollowBackChance = Config.UNFOLLOW_BACK_CHANCE.get();
                // A draw in [0, 1) below UNFOLLOW_BACK_CHANCE costs a follower, so 0.25 does so
                // about one time in four.
                if (level.random.nextDouble() < unfollowBackChance) {
                    // Потеря подписчика идёт через pendingFollowers
                    stats.addPendingFollowers(-1.0);
                }
                if (Config.PUNISH_SPAMMERS.get()) {
                    stats.addDeletionSpam(0.2);
                }
            }
        } else {
            int maxFollowing = Config.MAX_FOLLOWING_COUNT.get();
            if (stats.getFollowingCount() < maxFollowing) {
                stats.incrementFollowing();
                SocialAlgorithm.onFollow(stats, System.currentTimeMillis());
            }
        }
        // getStats does not flag edits to existing entries, so the save is marked dirty here.
        manager.setDirty();
    }
}
