// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with a read index.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] in;
    private int readIndex;

    public void writeByte(int value) {
        out.write(value);
    }

    public byte readByte() {
        // Reads see only the bytes written before the first read, while a Netty buffer also sees
        // later writes.
        if (in == null) {
            in = out.toByteArray();
        }
        if (readIndex >= in.length) {
            throw new IndexOutOfBoundsException("readByte past the end of the buffer");
        }
        return in[readIndex++];
    }

    public void writeLong(long value) {
        for (int i = 56; i >= 0; i -= 8) {
            writeByte((int) (value >>> i) & 0xFF);
        }
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }
}
