/*
 * Outgoing message that sends a packet built with type byte 0x3E from a new PacketWriter with
 * nothing written to it.
 */
package unnamed;

public final class ExitPortalAction implements OutgoingMessage {


    public ExitPortalAction() {
    }

    public final void writeTo(ServerConnection client) {
        client.send(new PacketWriter().toPacket((byte) 0x3E));
    }

    public String toString() {
        return "[EXIT PORTAL]";
    }
}
