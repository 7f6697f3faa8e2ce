package unnamed;

import java.util.Hashtable;

/**
 * Lobby data: game modes, rooms per mode, tables per room, the user's selection and the active
 * table. The get methods are polled: they send one request when the data is missing and return
 * null until the reply is stored.
 */
public final class Lobby {

    /** Table lists older than this are requested again, while the old list is still returned. */
    private static final long TABLES_REFRESH = 10000L;

    public final AppController client;

    public Wager[] gameModes;
    public boolean gameModesRequested;

    public final Hashtable roomsByMode = new Hashtable();
    public boolean roomsRequested;
    public long requestedMode;

    public final Hashtable tablesByRoom = new Hashtable();
    public boolean tablesRequested;
    public Object requestedRoom;
    public long tablesRequestTime;

    public boolean joinPending;
    public long pendingTableId;

    /** The active table, null when none is open. */
    public PokerTable table;

    public Wager selectedCategory;
    public RoomInfo selectedRoom;

    public Lobby(AppController client) {
        this.client = client;
    }

    public final Wager[] getGameModes() {
        if (gameModes == null && !gameModesRequested) {
            gameModesRequested = true;
            client.commandQueue.addListener(new GetGamesMessage());
        }
        return gameModes;
    }

    public final RoomInfo[] getRooms(long modeId) {
        RoomInfo[] rooms = (RoomInfo[]) roomsByMode.get(new Long(modeId));
        if (rooms == null && !roomsRequested) {
            roomsRequested = true;
            requestedMode = modeId;
            client.commandQueue.addListener(new GetRoomsMessage(modeId));
        }
        return rooms;
    }

    /**
     * Keeps returning the stored array while a refresh is under way, and a new array once its
     * reply has arrived.
     */
    public final TableStats[] getTables(long modeId, long roomId) {
        Long key = new Long(roomId);
        TableStats[] tables = (TableStats[]) tablesByRoom.get(key);
        if (!tablesRequested && (tables == null
                || System.currentTimeMillis() - tablesRequestTime > TABLES_REFRESH)) {
            tablesRequested = true;
            requestedRoom = key;
            client.commandQueue.addListener(new GetTablesMessage(modeId, roomId));
        }
        return tables;
    }

    /**
     * Asks to join the table; the JoinMessage reply for this id opens it.
     */
    public final void joinTable(long tableId) {
        joinPending = true;
        pendingTableId = tableId;
        client.commandQueue.addListener(new JoinTableMessage(tableId));
    }
}
