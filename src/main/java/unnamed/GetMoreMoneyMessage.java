/*
 * Outgoing request for more money: a packet of type 7 with nothing written into its body.
 */
package unnamed;

public final class GetMoreMoneyMessage implements OutgoingMessage {
    public final void writeTo(ServerConnection connection) {
       connection.send((new PacketWriter()).toPacket((byte) 7));
    }

    public final String toString() {
        return "[GET MORE MONEY]";
    }
}
