package unnamed;

public final class GameClientHolder {
    /**
     * Public and not set by the constructor, so it starts null.
     */
    public TableListener gameClient;

    /**
     * The canvas that paints the loop thread, set by the MIDlet.
     */
    public ScreenView view;

    public GameClientHolder() {
        new GameClient();
    }
}
