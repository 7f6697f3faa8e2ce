package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drop-down choice of text items. Closed, it shows the selected item between two arrows; keys 2
 * and 5 step the selection and fire opens it. Open, keys 1 and 6 move through the items and
 * activate (fire, or the SELECT menu) takes the item and closes it. UI events: 6 when the
 * selection changes, 7 when the list opens, 8 when it closes.
 */
public final class ChoiceList extends Control {

    private String[] items = new String[0];
    private int selectedIndex;
    private int cursor;
    private boolean open;
    private XImage leftArrow;
    private XImage rightArrow;
    private GlyphFont font;

    public ChoiceList(int id, UiResourceLoader res) {
        super(id);
        this.leftArrow = res.getComponentSpec(39);
        this.rightArrow = res.getComponentSpec(40);
    }

    public final void setItems(String[] items, int selected) {
        this.items = items;
        this.selectedIndex = (selected >= 0 && selected < items.length) ? selected : 0;
        this.cursor = this.selectedIndex;
        queueEvent(6);
        dirty = true;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Indexes outside the items are ignored.
     */
    public final void setSelectedIndex(int idx) {
        if (idx >= 0 && idx < items.length && idx != selectedIndex) {
            selectedIndex = idx;
            cursor = idx;
            queueEvent(6);
            dirty = true;
        }
    }

    /**
     * The text of the selected item, or null when there are no items.
     */
    public final String getChoice() {
        if (selectedIndex < items.length) {
            return items[selectedIndex];
        }
        return null;
    }

    /**
     * Takes the item under the cursor and closes the list.
     */
    public final void activate() {
        if (open) {
            open = false;
            queueEvent(8);
            setSelectedIndex(cursor);
            dirty = true;
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    public void unfocus() {
        if (open) {
            open = false;
            cursor = selectedIndex;
            queueEvent(8);
        }
        super.unfocus();
    }

    public final boolean handleKey(int key) {
        if (items.length == 0) return false;
        if (open) {
            switch (key) {
                case 1:
                    cursor = (cursor + items.length - 1) % items.length;
                    dirty = true;
                    return true;
                case 6:
                    cursor = (cursor + 1) % items.length;
                    dirty = true;
                    return true;
                case 8:
                    activate();
                    return true;
            }
            return false;
        }
        switch (key) {
            case 2:
                setSelectedIndex((selectedIndex + items.length - 1) % items.length);
                return true;
            case 5:
                setSelectedIndex((selectedIndex + 1) % items.length);
                return true;
            case 8:
                open = true;
                cursor = selectedIndex;
                queueEvent(7);
                dirty = true;
                return true;
        }
        return false;
    }

    /**
     * A tap on an arrow steps the selection; a tap between them opens the list, or takes the item
     * when it is open.
     */
    public final boolean handlePointer(int x, int y) {
        if (!containsPoint(x, y)) return false;
        if (!open && x < bounds.x + leftArrow.getWidth()) return handleKey(2);
        if (!open && x > bounds.x + bounds.width - rightArrow.getWidth()) return handleKey(5);
        return handleKey(8);
    }

    protected final void paintContent(Graphics g, UiResourceLoader res) {
        if (font == null) {
            font = ImageCache.getInstance().getFont("white");
        }
        int arrowY = bounds.y + (bounds.height - leftArrow.getHeight()) / 2;
        if (open) {
            g.setColor(0x4060A0);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        } else {
            leftArrow.draw(g, bounds.x, arrowY);
            rightArrow.draw(g, bounds.x + bounds.width - rightArrow.getWidth(), arrowY);
        }
        int index = open ? cursor : selectedIndex;
        if (index < items.length && items[index] != null) {
            int aw = leftArrow.getWidth();
            font.drawString(g, items[index], bounds.x + aw, bounds.y, bounds.width - 2 * aw, bounds.height, 1);
        }
    }
}
