package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reads big-endian fields from a whole packet. setData skips the 3-byte header, so the first read
 * returns the first body byte. Reading past the end throws a ProtocolException.
 */
public final class DataReader {

    private byte[] data;
    private int position;

    public DataReader() {
    }

    public final void setData(byte[] packet) {
        this.data = packet;
        this.position = 3;
    }

    private void require(int count) throws ProtocolException {
        if (data == null || count < 0 || position + count > data.length) {
            throw new ProtocolException("unexpected end of packet");
        }
    }

    public final byte readByte() throws ProtocolException {
        require(1);
        return data[position++];
    }

    /**
     * One byte; any nonzero value is true.
     */
    public final boolean readBoolean() throws ProtocolException {
        return readByte() != 0;
    }

    public final short readShort() throws ProtocolException {
        require(2);
        int value = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
        position += 2;
        return (short) value;
    }

    public final int readInt() throws ProtocolException {
        require(4);
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }

    public final long readLong() throws ProtocolException {
        require(8);
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (data[position++] & 0xFFL);
        }
        return value;
    }

    private byte[] readBlock(int length) throws ProtocolException {
        require(length);
        byte[] block = new byte[length];
        System.arraycopy(data, position, block, 0, length);
        position += length;
        return block;
    }

    /**
     * Counterpart of PacketWriter.writeString: unsigned 16-bit byte count, then the bytes in the
     * platform default encoding.
     */
    public final String readString() throws ProtocolException {
        int length = readShort() & 0xFFFF;
        return new String(readBlock(length));
    }

    /**
     * Counterpart of PacketWriter.writeUtf8String: unsigned 16-bit byte count, then UTF-8 bytes.
     */
    public final String readUtf8() throws ProtocolException {
        int length = readShort() & 0xFFFF;
        byte[] bytes = readBlock(length);
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ProtocolException("UTF-8 is not supported");
        }
    }

    /**
     * A 32-bit byte count followed by that many bytes.
     */
    public final byte[] readBytes() throws ProtocolException {
        return readBlock(readInt());
    }
}
