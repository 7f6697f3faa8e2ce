package unnamed;

/**
 * One room of a game mode, as listed by the server (packet type 5).
 */
public final class RoomInfo {
    public final long roomId;
    public final String name;
    public final int info;

    public RoomInfo(long roomId, String name, int info) {
        this.roomId = roomId;
        this.name = name;
        this.info = info;
    }

    public final String toString() {
        return roomId + "/" + name + "/" + info;
    }
}
