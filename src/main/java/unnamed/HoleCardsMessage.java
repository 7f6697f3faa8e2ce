/*
 * Decodes the list of seat numbers that received hole cards and queues the message on the open
 * table; with no table it is dropped. toString lists the seats separated by spaces.
 */
package unnamed;

public final class HoleCardsMessage implements RoundEventHandler {

    public byte[] seats;

    /**
     * Payload is a count byte followed by that many seat bytes. A negative count or short data
     * fails as a ProtocolException.
     */
    public HoleCardsMessage(byte[] raw) throws ProtocolException {
        DataReader r = new DataReader();
        r.setData(raw);
        try {
            // The count is a signed byte, so at most 127 seats can be read.
            byte c = r.readByte();
            seats = new byte[c];
            for (int i = 0; i < c; i++) {
                seats[i] = r.readByte();
            }
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    /**
     * Messages that arrive while no table is open are discarded rather than held.
     */
    public final void handle(AppController c) {
        if (c.model.lobby.table != null) c.model.lobby.table.enqueue(this);
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[HOLE CARDS, players at ");
        for (int i = 0; i < seats.length; i++) {
            b.append(seats[i]);
            if (i < seats.length - 1) {
                b.append(' ');
            }
        }
        b.append(']');
        return b.toString();
    }

}
