package unnamed;

/**
 * A ping message sent to the server.
 */
public final class PingRequest implements OutgoingMessage {
    public final void writeTo( ServerConnection out ) {
        // Packet type 47 with no payload fields.
        out.send( ( new PacketWriter() ).toPacket( ( byte ) 47 ) );
    }

    public final String toString() {
        return "[PING]";
    }
}
