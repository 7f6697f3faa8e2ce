/*
 * Decodes a flop payload of three card bytes and, when a table is open, queues the message on it
 * for later processing. toString prints the cards through ByteFormat for logging.
 */
package unnamed;

public final class FlopMessage implements RoundEventHandler {

    public byte[] cards;

    public FlopMessage(byte[] raw) throws ProtocolException {
        DataReader r = new DataReader();
        r.setData(raw);
        // Any read failure, including data shorter than three bytes, is rethrown as
        // ProtocolException carrying the original message.
        try {
            cards = new byte[3];
            for (int i = 0; i < cards.length; i++)
                cards[i] = r.readByte();
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
        if (c.model.lobby.table != null) c.model.lobby.table.enqueue(this);
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[FLOP, ");
        for (int i = 0; i < cards.length; i++) {
            b.append(ByteFormat.format(cards[i]));
            if (i < cards.length - 1) {
                b.append(' ');
            }
        }
        b.append(']');
        return b.toString();
    }

}
