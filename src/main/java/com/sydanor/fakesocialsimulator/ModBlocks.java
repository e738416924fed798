/*
 * Declares the mod's deferred registries for blocks, items and block entity types under the
 * "fakesocialsimulator" namespace. Three blocks share one set of properties, and each is paired
 * with a BlockItem registered under the same id. One block entity type is bound to the
 * subscription and post blocks. Each Supplier resolves only after the registry it belongs to has
 * been filled.
 */
package com.sydanor.fakesocialsimulator;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "fakesocialsimulator");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "fakesocialsimulator");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fakesocialsimulator");

    

    /**
     * This single Properties instance is shared by all three blocks: hardness 2.0, blast
     * resistance 5.0 and metal sounds. requiresCorrectToolForDrops means the blocks drop nothing
     * unless they are mined with the proper tool.
     */
    private static final BlockBehaviour.Properties SOCIAL_PROPS = BlockBehaviour.Properties.of()
            .sound(SoundType.METAL)
            .strength(2.0f, 5.0f)
            .requiresCorrectToolForDrops();

    public static final Supplier<Block> SUBSCRIPTION_BLOCK = BLOCKS.register("subscription_manager",
            () -> new SubscriptionBlock(SOCIAL_PROPS));
    public static final Supplier<Item> SUBSCRIPTION_BLOCK_ITEM = ITEMS.register("subscription_manager",
            () -> new BlockItem(SUBSCRIPTION_BLOCK.get(), new Item.Properties()));

    public static final Supplier<Block> POST_BLOCK = BLOCKS.register("post_manager",
            () -> new PostBlock(SOCIAL_PROPS));
    public static final Supplier<Item> POST_BLOCK_ITEM = ITEMS.register("post_manager",
            () -> new BlockItem(POST_BLOCK.get(), new Item.Properties()));

    public static final Supplier<Block> PROFILE_BLOCK = BLOCKS.register("profile_block",
            () -> new ProfileBlock(SOCIAL_PROPS));
    public static final Supplier<Item> PROFILE_BLOCK_ITEM = ITEMS.register("profile_block",
            () -> new BlockItem(PROFILE_BLOCK.get(), new Item.Properties()));

    /**
     * Only the subscription and post blocks are listed as valid for this type; the profile block
     * is not. build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<SocialBlockEntity>> SOCIAL_BLOCK_ENTITY = BLOCK_ENTITIES.register("social_block_entity",
            () -> BlockEntityType.Builder.of(SocialBlockEntity::new,
                    SUBSCRIPTION_BLOCK.get(), POST_BLOCK.get()).build(null));
}
