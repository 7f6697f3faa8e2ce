/*
 * Builds a big-endian byte payload in a growable buffer and wraps it as a packet: one type byte, a
 * two-byte length, then the data. Values are appended in call order. toPacket copies the current
 * contents and resets nothing, so it can be called again. Strings carry a two-byte length prefix
 * before their bytes.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class PacketWriter {

    /**
     * Starts at 100 bytes; length counts the bytes written so far.
     */
    private byte[] buffer = new byte[100];
    private int length = 0;

    private void ensureCapacity(int total) {
        // Grows to exactly the needed size, so each write past capacity copies the whole buffer.
        // Example: a full 100-byte buffer grows to 108 for a long.
        if (total <= buffer.length) return;
        byte[] resized = new byte[total];
        System.arraycopy(buffer, 0, resized, 0, buffer.length);
        buffer = resized;
    }

    /**
     * Writes one byte of data.
     * @param data byte
     */
    public final void writeByte(byte data) {
        ensureCapacity(length + 1);
        this.buffer[length++] = data;
    }

    public final void writeShort(short data) {
        ensureCapacity(length + 2);
        // High byte first: 0x1234 is written as 0x12, then 0x34.
        this.buffer[length++] = (byte) (data >> 8);
        this.buffer[length++] = (byte) data;
    }

    public final void writeInt(int data) {
        ensureCapacity(length + 4);
        this.buffer[length++] = (byte) (data >> 24);
        this.buffer[length++] = (byte) (data >> 16);
        this.buffer[length++] = (byte) (data >> 8);
        this.buffer[length++] = (byte) data;
    }

    public final void writeLong(long data) {
        ensureCapacity(length + 8);
        // Masking then shifting isolates each byte; the sign-extended bits from the top byte's
        // shift are dropped by the byte cast.
        this.buffer[length++] = (byte) ((data & 0xFF00000000000000L) >> 56);
        this.buffer[length++] = (byte) ((data & 0x00FF000000000000L) >> 48);
        this.buffer[length++] = (byte) ((data & 0x0000FF0000000000L) >> 40);
        this.buffer[length++] = (byte) ((data & 0x000000FF00000000L) >> 32);
        this.buffer[length++] = (byte) ((data & 0x00000000FF000000L) >> 24);
        this.buffer[length++] = (byte) ((data & 0x0000000000FF0000L) >> 16);
        this.buffer[length++] = (byte) ((data & 0x000000000000FF00L) >> 8);
        this.buffer[length++] = (byte) (data & 0x00000000000000FFL);
    }

    public final void writeString(String data) {
        // getBytes uses the platform default charset, so the byte count can differ from the
        // character count and from what writeUtf8String produces.
        byte[] bytes = data.getBytes();
        int actual = bytes.length;
        // Only the low 16 bits of the byte count go into the prefix.
        writeShort((short) actual);
        int total = length + actual;
        ensureCapacity(total);
        System.arraycopy(bytes, 0, buffer, length, actual);
        length = total;
    }

    public final void writeUtf8String(String data) {
        byte[] bytes;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new RuntimeException("UTF-8 is not supported");
        }
        int actual = bytes.length;
        writeShort((short) actual);
        for (int i = 0; i < actual; i++) {
            writeByte(bytes[i]);
        }

    }

    /**
     * Builds a packet of the given type from the written data.
     * @param packetType Server-specific packet type
     * @return byte array
     */
    public final byte[] toPacket(byte packetType) {
        byte[] message = new byte[length + 3];
        message[0] = packetType;
        // The payload length is stored high byte first, keeping only its low 16 bits. Example:
        // type 8 with 8 written bytes gives 08 00 08 followed by those bytes.
        message[1] = (byte) (length >> 8);
        message[2] = (byte) length;
        System.arraycopy(buffer, 0, message, 3, length);
        return message;
    }

}
