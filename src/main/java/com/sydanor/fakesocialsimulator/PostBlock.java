/*
 * Runs a block that publishes or deletes a post for the player who placed it each time it receives
 * a rising redstone edge. Placement stores the placer's UUID in its SocialBlockEntity.
 * Right-clicking flips MODE_DELETE, which chooses between PostManager.publishPostOffline and
 * deletePostOffline. neighborChanged tracks POWERED so that only the unpowered-to-powered change
 * fires, and only when the block entity's canTrigger check allows it.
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

public class PostBlock extends Block implements EntityBlock {

	/**
	 * The mode is kept in the blockstate, so each block has its own: true sends triggers to
	 * deletion and false sends them to publishing.
	 */
	public static final BooleanProperty MODE_DELETE = BooleanProperty.create("mode_delete");

	public PostBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Because the block starts unpowered, the first signal it sees counts as a rising edge.
		this.registerDefaultState(this.stateDefinition.any()
				.setValue(MODE_DELETE, false)
				.setValue(BlockStateProperties.POWERED, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(MODE_DELETE, BlockStateProperties.POWERED);
	}

	@Override
	public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, @Nullable Direction direction) {
		return true;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new SocialBlockEntity(pos, state);
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// Only a player placer is recorded, and triggerAction ignores signals while the owner is
		// null.
		if (placer instanceof Player player && level.getBlockEntity(pos) instanceof SocialBlockEntity sbe) {
			sbe.setOwnerUUID(player.getUUID());
		}
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
			Player player, BlockHitResult hit) {
		if (!level.isClientSide) {
			boolean isDelete = state.getValue(MODE_DELETE);
			// UPDATE_ALL both notifies neighbours and sends the change to clients.
			level.setBlock(pos, state.setValue(MODE_DELETE, !isDelete), Block.UPDATE_ALL);
			// The text names the new mode, which is why it tests !isDelete; the true flag shows it
			// on the action bar instead of in chat.
			player.displayClientMessage(Component.translatable(
					!isDelete ? "message.fakesocialsimulator.post_mode.delete"
							: "message.fakesocialsimulator.post_mode.create"),
					true);
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
		if (!level.isClientSide) {
			boolean hasSignal = level.hasNeighborSignal(pos);
			boolean isPowered = state.getValue(BlockStateProperties.POWERED);
			// POWERED is set before triggering, so later neighbour updates under the same steady
			// signal see isPowered and do nothing; a lever left on fires once per edge.
			if (hasSignal && !isPowered) {
				level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, true), Block.UPDATE_ALL);
				if (level.getBlockEntity(pos) instanceof SocialBlockEntity sbe) {
					if (sbe.canTrigger(System.currentTimeMillis())) {
						triggerAction(level, pos, state, sbe);
					}
				}
			} else if (!hasSignal && isPowered) {
				// Clearing POWERED when the signal drops re-arms the block for the next edge.
				level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, false), Block.UPDATE_ALL);
			}
		}
	}

	private void triggerAction(Level level, BlockPos pos, BlockState state, SocialBlockEntity sbe) {
		if (sbe.getOwnerUUID() == null)
			return;

		UUID owner = sbe.getOwnerUUID();
		boolean isDelete = state.getValue(MODE_DELETE);
		if (isDelete) {
			PostManager.deletePostOffline(level.getServer(), owner);
		} else {
			PostManager.publishPostOffline(level.getServer(), owner);
		}
	}
}
