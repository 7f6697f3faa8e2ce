/*
 * Decodes the server's table list and stores it in the lobby's per-room cache. Each table entry
 * holds an id, a pot, two int counters and an optional player list. Players are sorted by name,
 * and tables by player count with the most first. handle files the list under lobby.requestedRoom,
 * clears the pending-request flag and records the time.
 */
package unnamed;

public final class TableListMessage implements RoundEventHandler {

    private TableStats[] tables;

    public TableListMessage(byte[] raw) throws ProtocolException {
        DataReader r = new DataReader();
        r.setData(raw);

        try {
            // The count is a signed short; a negative value fails the array allocation and
            // surfaces as ProtocolException.
            short count = r.readShort();
            tables = new TableStats[count];
            for (int j = 0; j < count; j++) {
                NamedAmount[] players = null;
                byte c = 0;
                long table = r.readLong();
                long pot = r.readLong();
                int flops = r.readInt();
                int speed = r.readInt();

                // A zero or negative player count leaves players null rather than an empty array.
                if ((c = r.readByte()) > 0) {
                    players = new NamedAmount[c];
                    for (int i = 0; i < c; i++) {
                        String name = r.readString();
                        long stack = r.readLong();
                        players[i] = new NamedAmount(name, stack);
                    }

                    // Insertion sort by name, ascending; equal names keep their arrival order,
                    // because only a strictly smaller name moves an entry.
                    for (int i = 1; i < players.length; i++) {
                        NamedAmount entry = players[i];
                        int z;
                        for (z = i - 1; z >= 0; z--) {
                            NamedAmount current = players[z];
                            int result = (current == null) ? -1 : (entry == current) ? 0 : entry.name.compareTo(current.name);
                            if (result < 0) {
                                players[z + 1] = players[z];
                            } else {
                                break;
                            }
                        }
                        players[z + 1] = entry;
                    }
                }

                tables[j] = new TableStats(table, pot, flops, speed, players);
            }

            // Insertion sort by player count, largest first, with a null player list counted as
            // zero; ties keep server order. Example: counts 2, 5, 0 become 5, 2, 0.
            for (int i = 1; i < tables.length; i++) {
                TableStats entry = tables[i];
                int z;
                for (z = i - 1; z >= 0; z--) {
                    TableStats current = tables[z];
                    int result = (current == null) ? -1 : (entry == current) ? 0 : ((entry.players == null) ? 0 : entry.players.length) - ((current.players == null) ? 0 : current.players.length);
                    if (result > 0) {
                        tables[z + 1] = tables[z];
                    } else {
                        break;
                    }
                }
                tables[z + 1] = entry;
            }
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
        Lobby lobby = c.model.lobby;
        // The list is filed under whatever room requestedRoom holds when the message is handled.
        lobby.tablesByRoom.put(lobby.requestedRoom, tables);
        lobby.tablesRequested = false;
        lobby.tablesRequestTime = System.currentTimeMillis();
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[GET TABLES, ").append(tables.length).append(" tables:").append("\r\n");
        int count = tables.length;
        for (int i = 0; i < count; i++) {
            b.append(tables[i].toString());
            if (i < count - 1) {
                b.append("\r\n");
            }
        }
        b.append(']');
        return b.toString();
    }

}
