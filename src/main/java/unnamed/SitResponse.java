/*
 * Decodes a sit event from a byte payload and, if a table is open, queues it on that table for
 * later handling; any decoding failure surfaces as a ProtocolException.
 */
package unnamed;

/**
 * A player sat down at the active table: seat byte, name string and stack long.
 */
public final class SitResponse implements RoundEventHandler {
    public byte seatIndex;
    public String username;
    public long stack;

    public SitResponse(byte[] data) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(data);
        try {
            // The reads must stay in this order, since each one consumes the payload in sequence.
            seatIndex = reader.readByte();
            username = reader.readString();
            stack = reader.readLong();
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
        // With no open table the event is dropped.
        if (c.model.lobby.table != null) {
            c.model.lobby.table.enqueue(this);
        }
    }

    public final String toString() {
        return "[SIT, seat: " + seatIndex + ", player: " + username + ", stack: " + ItemList.formatChips(stack) + "]";
    }
}
