/*
 * Abstract base for a menu action at a poker table: subclasses supply the title and detail text,
 * decide whether the action is enabled for a table, and perform it. Selection is tracked here, and
 * toString joins title and detail as "title/detail" with null text printed as empty.
 */
package unnamed;

abstract class MenuEntry {
    final AppController context;
    boolean selected;
    boolean changed;

    MenuEntry(AppController _context) {
        context = _context;
        selected = false;
        changed = false;
    }

    /**
     * Returns true only when the selection actually flips, and only then resets changed; setting
     * the same value keeps changed as it was.
     */
    final boolean setSelected(boolean _selected) {
        boolean diff = (_selected != selected);
        selected = _selected;

        if (diff) {
            changed = false;
        }

        return diff;
    }

    abstract String getTitle();

    abstract String getDetail();

    abstract boolean isEnabled(PokerTable table);

    abstract boolean perform(TableScreen screen, PokerTable table, HandAction action);

    public final String toString() {
        String title = getTitle();
        if (title == null) {
            title = "";
        }
        String info = getDetail();
        if (info == null) {
            info = "";
        }
        return new StringBuffer().append(title).append("/").append(info).toString();
    }
}
