package unnamed;

/**
 * The game client created by GameClientHolder.
 */
public final class GameClient implements TableListener {

    public GameClient() {
    }
}
