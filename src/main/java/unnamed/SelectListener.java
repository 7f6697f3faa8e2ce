package unnamed;

/**
 * Receives the tab group, its new selection index (-1 for the header) and how the selection
 * moved: 1 backward, 2 forward, 3 directly.
 */
public interface SelectListener {
     void onSelect(TabGroup tabGroup, int selectedIndex, int direction);
}
