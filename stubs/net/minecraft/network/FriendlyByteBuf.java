// Stand-in for Minecraft 1.20.6: a growing byte buffer that packets are written to and read from.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    /**
     * A string as its UTF-8 length, a variable-length int, followed by its bytes.
     */
    public FriendlyByteBuf writeUtf(String text) {
        // No length limit here; the game's writeUtf rejects strings over 32767 characters.
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        int length = utf8.length;
        while ((length & ~0x7F) != 0) {
            writeByte((length & 0x7F) | 0x80);
            length >>>= 7;
        }
        writeByte(length);
        for (byte b : utf8) {
            writeByte(b);
        }
        return this;
    }

    public String readUtf() {
        int length = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            length |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        // The game also rejects lengths over its limit, with a DecoderException.
        if (readerIndex + length > writerIndex) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes is longer than the buffer");
        }
        String text = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return text;
    }

    private void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    private byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return bytes[readerIndex++];
    }
}
