package unnamed;

/**
 * The game client created by GameClientHolder.
 */
public final class Lobby2 implements TableListener {

    public Lobby2() {
    }
}
