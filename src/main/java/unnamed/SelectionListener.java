package unnamed;

/**
 * Callbacks for a selection made by index or at a screen point.
 */
public interface SelectionListener {
    void onSelect(int xFrom);

    void onSelectAt(int x, int y);

}
