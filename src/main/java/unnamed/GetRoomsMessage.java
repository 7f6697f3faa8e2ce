package unnamed;

/**
 * Asks for the rooms of a game mode: the mode id as a long, packet type 5.
 */
public final class GetRoomsMessage implements OutgoingMessage {

    private final long modeId;

    public GetRoomsMessage(long modeId) {
        this.modeId = modeId;
    }

    public final void writeTo(ServerConnection out) {
        PacketWriter w = new PacketWriter();
        w.writeLong(modeId);
        out.send(w.toPacket((byte) 5));
    }

    public final String toString() {
        return "[GET ROOMS, mode: " + modeId + "]";
    }
}
