/*
 * Shows whoever right-clicks the block their own social stats, not those of any owner. The server
 * reads PlayerStats from SocialManager and sends a title and six counts between separator lines,
 * with each count shortened by SocialFormat.compact.
 */
package com.sydanor.fakesocialsimulator;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ProfileBlock extends Block {

	public ProfileBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
			Player player, BlockHitResult hit) {
		// The ServerPlayer pattern is needed for sendSystemMessage; on the client the method only
		// reports success, so the messages are sent once, from the server.
		if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
			SocialManager manager = SocialManager.get(level.getServer());
			PlayerStats stats = manager.getStats(player.getUUID());

			String playerName = player.getName().getString();

			// Show profile stats
			serverPlayer.sendSystemMessage(Component.literal("------------------------------"));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.title", playerName));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.followers", SocialFormat.compact(stats.getFollowersCount())));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.posts", SocialFormat.compact(stats.getPostsCount())));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.views", SocialFormat.compact(stats.getViewCount())));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.likes", SocialFormat.compact(stats.getLikeCount())));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.comments", SocialFormat.compact(stats.getCommentCount())));
			serverPlayer.sendSystemMessage(Component.translatable("message.fakesocialsimulator.profile.following", SocialFormat.compact(stats.getFollowingCount())));
			serverPlayer.sendSystemMessage(Component.literal("------------------------------"));
		}

		// sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
		// server, so both sides stop further handling of the click.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
