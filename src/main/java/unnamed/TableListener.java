package unnamed;

/**
 * The game client held by GameClientHolder.
 */
public interface TableListener {
}
