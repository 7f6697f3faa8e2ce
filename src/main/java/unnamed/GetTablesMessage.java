package unnamed;

/**
 * Asks for the tables of a room: the mode id and the room id as longs, packet type 6.
 */
public final class GetTablesMessage implements OutgoingMessage {

    private final long modeId;
    private final long roomId;

    public GetTablesMessage(long modeId, long roomId) {
        this.modeId = modeId;
        this.roomId = roomId;
    }

    public final void writeTo(ServerConnection out) {
        PacketWriter w = new PacketWriter();
        w.writeLong(modeId);
        w.writeLong(roomId);
        out.send(w.toPacket((byte) 6));
    }

    public final String toString() {
        return "[GET TABLES, mode: " + modeId + ", room: " + roomId + "]";
    }
}
