/*
 * Writes one value of each field type with PacketWriter and reads them back with DataReader,
 * checking the three-byte packet header. A second test feeds PacketReader three packets joined
 * into one stream and delivered in small, uneven reads. It reaches the reader through two private
 * fields, the dispatcher's sink and then its reader, runs it on the test thread, and reads back
 * the handlers it queued on the dispatcher.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** Packet framing, and DataReader reading what PacketWriter writes. */
public class WireRulesTest {

    @Test
    public void dataReaderReadsWhatPacketWriterWrites() throws Exception {
        PacketWriter w = new PacketWriter();
        w.writeByte((byte) -5);
        w.writeByte((byte) 2); // a boolean: any nonzero byte is true
        w.writeShort((short) -2);
        w.writeInt(0x12345678);
        w.writeLong(-1234567890123L);
        w.writeString("table 7");
        w.writeUtf8String("K\u00f6nig \u20ac");
        w.writeInt(3); // a byte block: int32 count, then the bytes
        w.writeByte((byte) 1);
        w.writeByte((byte) 2);
        w.writeByte((byte) 3);
        // The packet is the type byte, then the body length as an unsigned big-endian 16-bit
        // value, so the length leaves out the 3 header bytes; the 0xff masks undo byte sign
        // extension.
        byte[] p = w.toPacket((byte) 42);
        assertEquals(42, p[0]);
        assertEquals(p.length - 3, ((p[1] & 0xff) << 8) | (p[2] & 0xff));

        DataReader r = new DataReader();
        r.setData(p);
        // Reads follow the write order field by field.
        assertEquals(-5, r.readByte());
        assertTrue(r.readBoolean());
        assertEquals(-2, r.readShort());
        assertEquals(0x12345678, r.readInt());
        assertEquals(-1234567890123L, r.readLong());
        assertEquals("table 7", r.readString());
        assertEquals("K\u00f6nig \u20ac", r.readUtf8());
        assertArrayEquals(new byte[] {1, 2, 3}, r.readBytes());
        // One more read past the last byte must throw ProtocolException, not return a value.
        try {
            r.readByte();
            fail("read past the end");
        } catch (ProtocolException expected) {
        }
    }

    /** Packets arriving in pieces of any size come out whole, one message each, then the link-lost event. */
    @Test
    public void packetReaderCutsTheStreamIntoPackets() throws Exception {
        // One flag byte, a 4-byte count and 295 bytes make a 300-byte body, which uses both length
        // bytes and spans many of the small reads below.
        PacketWriter ad = new PacketWriter();
        ad.writeByte((byte) 0);
        ad.writeInt(295);
        for (int i = 0; i < 295; i++) {
            ad.writeByte((byte) i);
        }
        byte[] big = ad.toPacket((byte) 52);
        assertArrayEquals(new byte[] {52, 1, 44}, new byte[] {big[0], big[1], big[2]}); // 300 = 0x012C
        PacketWriter warn = new PacketWriter();
        warn.writeByte((byte) 5);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        // An empty body, so this packet is its 3-byte header alone.
        all.write(new PacketWriter().toPacket((byte) 48));
        all.write(big);
        all.write(warn.toPacket((byte) 51));
        final byte[] bytes = all.toByteArray();

        MessageDispatcher dispatcher = new MessageDispatcher();
        PacketReader reader = (PacketReader) get(get(dispatcher, "sink"), "reader");
        reader.input = new InputStream() { // at most 1, 2 or 64 bytes per read
            final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            int n;

            public int read() {
                return in.read();
            }

            public int read(byte[] b, int off, int len) {
                // The cap cycles 1, 2, 64 through n, so headers and bodies are split across reads
                // and the reader must join the pieces.
                return in.read(b, off, Math.min(len, new int[] {1, 2, 64}[n++ % 3]));
            }
        };
        reader.running = true;
        // The reader runs on this thread, so the handler list is complete when run() returns.
        reader.run(); // returns at the end of the stream

        Vector handlers = (Vector) get(dispatcher, "handlers");
        // The three packets give three handlers, and the end of the stream adds a fourth.
        assertEquals(4, handlers.size());
        assertTrue(handlers.elementAt(0) instanceof PongResponse);
        assertEquals(295, ((byte[]) get(handlers.elementAt(1), "imageData")).length);
        // (byte) 5 boxes to Byte, so the check passes only if the field is a byte.
        assertEquals((byte) 5, get(handlers.elementAt(2), "minutes"));
        assertTrue(handlers.elementAt(3) instanceof ConnectionLost);
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field throws
     * NoSuchFieldException; setAccessible allows reading private fields.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
