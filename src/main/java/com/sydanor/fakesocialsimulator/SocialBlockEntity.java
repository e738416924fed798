package com.sydanor.fakesocialsimulator;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity of the post and subscription blocks: remembers who placed the block and gates
 * redstone pulses with a short cooldown.
 */
public class SocialBlockEntity extends BlockEntity {

    /**
     * Wall-clock milliseconds that must pass between two accepted triggers.
     */
    private static final long TRIGGER_COOLDOWN_MS = 1_000L;

    @Nullable
    private UUID ownerUUID;

    /**
     * Not saved, so a reloaded block can trigger straight away.
     */
    private long lastTriggerTime;

    public SocialBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SOCIAL_BLOCK_ENTITY.get(), pos, state);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
        setChanged();
    }

    public boolean canTrigger(long nowMillis) {
        if (nowMillis - lastTriggerTime < TRIGGER_COOLDOWN_MS) {
            return false;
        }
        lastTriggerTime = nowMillis;
        return true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (ownerUUID != null) {
            tag.putUUID("owner", ownerUUID);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ownerUUID = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
    }
}
