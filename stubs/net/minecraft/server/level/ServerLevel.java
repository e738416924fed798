// Stand-in for Minecraft's ServerLevel: the overworld, its saved data, and its blocks saved
// into and loaded from a tag.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /**
     * Blocks are loaded from the given tag's blocks list; Minecraft's ServerLevel takes no such
     * tag and loads its blocks from chunk storage.
     */
    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage, CompoundTag saved) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
        ListTag blocks = saved.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            loadBlock(blocks.getCompound(i));
        }
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * Minecraft's ServerLevel has no such method and saves blocks through its chunks; here each
     * block goes into one list with coordinates, id, property values and any block entity.
     */
    public CompoundTag saveBlocks() {
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            CompoundTag block = new CompoundTag();
            block.putLong("x", pos.getX());
            block.putLong("y", pos.getY());
            block.putLong("z", pos.getZ());
            block.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            CompoundTag properties = new CompoundTag();
            state.getProperties().forEach(p -> properties.putString(p.getName(), String.valueOf(state.getValue(p))));
            block.put("properties", properties);
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null) {
                block.put("block_entity", blockEntity.saveWithoutMetadata(server.registryAccess()));
            }
            blocks.add(block);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", blocks);
        return tag;
    }

    private void loadBlock(CompoundTag block) {
        BlockPos pos = new BlockPos((int) block.getLong("x"), (int) block.getLong("y"), (int) block.getLong("z"));
        BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block.getString("id"))).defaultBlockState();
        CompoundTag properties = block.getCompound("properties");
        for (Property<?> property : state.getProperties()) {
            state = withValue(state, property, properties.getString(property.getName()));
        }
        states.put(pos, state);
        if (block.contains("block_entity") && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.loadWithComponents(block.getCompound("block_entity"), server.registryAccess());
            blockEntities.put(pos, blockEntity);
        }
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
