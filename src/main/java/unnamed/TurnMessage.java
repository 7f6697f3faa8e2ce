/*
 * Decodes the single card dealt on the turn and queues the message on the open table, if one
 * exists. toString shows the card through ByteFormat.
 */
package unnamed;

public final class TurnMessage implements RoundEventHandler {

    public byte card;

    /**
     * Payload is a single card byte.
     */
    public TurnMessage(byte[] raw) throws ProtocolException {
        DataReader r = new DataReader();
        r.setData(raw);
        // A missing byte becomes a ProtocolException carrying the read error's message.
        try {
            card = r.readByte();
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
        // Forwarded only while a table is active.
        if (c.model.lobby.table != null) c.model.lobby.table.enqueue(this);
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[TURN ").append(ByteFormat.format(card)).append(']');
        return b.toString();
    }

}
