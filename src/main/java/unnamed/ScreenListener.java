package unnamed;

/**
 * Listener/delegate for a <code>Screen</code>
 */
public interface ScreenListener {
    /**
     * Invoked when the screen starts.
     */
    public void onStart();

    /**
     * Invoked when the screen stops.
     */
    public void onStop();

    /**
     * Invoked with the game action of a key.
     */
    public void onKey( int gameAction );
}
