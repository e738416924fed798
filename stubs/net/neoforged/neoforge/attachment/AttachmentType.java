// Stand-in for NeoForge's AttachmentType: built as the mod builds it; the stand-in attaches nothing.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    private AttachmentType() {
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        // The default supplier is dropped here, unlike NeoForge, whose attachment type hands out
        // values from it.
        return new Builder<>();
    }

    public static class Builder<T> {
        @Nullable
        private Codec<T> codec;

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath requires a serializer");
            }
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>();
        }
    }
}
