package unnamed;

/**
 * Receives the tab group with its previous and new selection indexes.
 */
public interface SelectListener {
     void onSelect(TabGroup tabGroup, int oldSelection, int newSelection);
}
