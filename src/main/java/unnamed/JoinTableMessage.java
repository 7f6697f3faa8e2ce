/*
 * Outgoing request to join a table: writes the table id as eight big-endian bytes and sends it
 * through the given connection as a packet of type 8.
 */
package unnamed;

public final class JoinTableMessage implements OutgoingMessage {

    private final long tableId;

    public JoinTableMessage(long tableId) {
        this.tableId = tableId;
    }

    public final void writeTo(ServerConnection out) {
        PacketWriter w = new PacketWriter();
        w.writeLong(tableId);
        out.send(w.toPacket((byte) 8));
    }

    public final String toString() {
        return "[JOIN, table: " + tableId + "]";
    }

}
