// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(FriendlyByteBuf buffer) {
            return buffer.readVarLong();
        }

        @Override
        public void encode(FriendlyByteBuf buffer, Long value) {
            buffer.writeVarLong(value);
        }
    };
}
