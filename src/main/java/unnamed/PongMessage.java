/*
 * Outgoing pong: a packet of type 48 with nothing written into its body.
 */
package unnamed;

public final class PongMessage implements OutgoingMessage {
    public final void writeTo(ServerConnection connection) {
        connection.send((new PacketWriter()).toPacket((byte) 48));
    }

    public final String toString() {
        return "[PONG]";
    }
}
