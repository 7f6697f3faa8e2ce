package unnamed;

/**
 * Callbacks for a key press, as an internal key code, and a pointer press at a screen point.
 */
public interface SelectionListener {
    void onKey(int keyCode);

    void onPointer(int x, int y);

}
