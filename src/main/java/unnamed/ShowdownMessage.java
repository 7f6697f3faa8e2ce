package unnamed;

public final class ShowdownMessage implements RoundEventHandler {
    public ShowdownEntry[] entries;

    /**
     * Wire layout is a count byte, then per entry: kind byte, hand value int, seat byte and reward
     * long. A count byte read as negative fails the array allocation.
     */
    public ShowdownMessage(byte[] data) throws ProtocolException {
        DataReader sr = new DataReader();
        sr.setData(data);
        try {
            byte count = sr.readByte();
            entries = new ShowdownEntry[count];
            for (int i = 0; i < count; ++i) {
                byte kind = sr.readByte();
                int handValue = sr.readInt();
                byte seat = sr.readByte();
                long reward = sr.readLong();
                entries[i] = new ShowdownEntry(seat, kind, handValue, reward);
            }
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController appState) {
        // The message is dropped when no table is active.
        if (appState.model.lobby.table != null) {
            appState.model.lobby.table.enqueue(this);
        }
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[SHOWDOWN:\r\n");
        int size = entries.length;
        for (int i = 0; i < size; i++) {
            buf.append(entries[i].toString());
            if (i < size - 1) {
                buf.append("\r\n");
            }
        }
        buf.append(']');
        return buf.toString();
    }

}
