package unnamed;

public final class GameClientHolder {
    /**
     * Public and not set by the constructor, so it starts null.
     */
    public TableListener gameClient;

    public GameClientHolder() {
        new Lobby2();
    }
}
