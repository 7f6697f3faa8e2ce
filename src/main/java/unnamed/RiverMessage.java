/*
 * Decodes a river message, a single card byte, and queues itself on the open table; it is dropped
 * when no table is open. Any read failure becomes a ProtocolException, and toString formats the
 * card through ByteFormat.
 */
package unnamed;

public final class RiverMessage implements RoundEventHandler {
    public byte card;

    public RiverMessage(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            this.card = dr.readByte();
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController app) {
        // With no table open, the card is discarded.
        if(app.model.lobby.table != null) {
            app.model.lobby.table.enqueue(this);
        }

    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        // The card byte is printed through ByteFormat rather than as a raw number.
        sb.append("RIVER ").append(ByteFormat.format(this.card));
        sb.append("]");
        return sb.toString();
    }
}
