package unnamed;

/**
 * Reply to a rooms request: short count, then per room a long id, a string name and an int info.
 * handle() stores the rooms under the mode that was requested and clears the pending flag.
 */
public final class RoomsResponse implements RoundEventHandler {

    private RoomInfo[] rooms;

    public RoomsResponse(byte[] data) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(data);
        try {
            short count = reader.readShort();
            rooms = new RoomInfo[count];
            for (int i = 0; i < count; i++) {
                long roomId = reader.readLong();
                String name = reader.readString();
                int info = reader.readInt();
                rooms[i] = new RoomInfo(roomId, name, info);
            }
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
        Lobby lobby = c.model.lobby;
        lobby.roomsByMode.put(new Long(lobby.requestedMode), rooms);
        lobby.roomsRequested = false;
    }

    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append("[GET ROOMS, ").append(rooms.length).append(" rooms:");
        for (int i = 0; i < rooms.length; i++) {
            b.append("\r\n\t").append(rooms[i].toString());
        }
        b.append(']');
        return b.toString();
    }
}
