package unnamed;

/**
 * Receives a scroll bar's arrow taps and the position it scrolls to.
 */
public interface ScrollListener {
    /**
     * Invoked when the top arrow is tapped.
     */
    public void onUpArrow();

    /**
     * Invoked when the bottom arrow is tapped.
     */
    public void onDownArrow();

    /**
     * Invoked with the new position: a row or line index.
     */
    public void onScrollTo( int position );
}
