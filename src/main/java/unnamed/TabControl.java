/*
 * Horizontal strip of at most three TabGroups in which only the selected tab is live: it gets
 * focus, sees keys and pointers first, and supplies the dirty flag and events. Each addTab
 * recomputes the layout to spread all tabs evenly, and the first tab added becomes selected. Keys
 * the tab does not use move the selection left or right with wrap-around.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TabControl extends Control {
    /**
     * Fixed capacity of three tabs.
     */
    public TabGroup[] tabs = new TabGroup[3];
    public int tabCount = 0;
    /**
     * -1 until the first addTab selects tab 0; focus, unfocus and getSelectedTab require a
     * selection.
     */
    public int selectedIndex = -1;
    public GlyphFont font = ImageCache.getInstance().getFont("white");

    private int tabHeight;

    public final String toString() {
        StringBuffer buf = new StringBuffer("XTabControl | ");
        buf.append(super.toString());
        return buf.toString();
    }

    public TabControl(int _id, UiResourceLoader skin) {
        super(_id);
        tabHeight = Integer.parseInt(skin.getString("tabs_h"));
    }

    public final void addTab(String caption, int width) {
        TabGroup tab = new TabGroup();
        // A tab beyond capacity is dropped, though the layout is still recomputed.
        if (tabCount < tabs.length) {
            tabs[tabCount++] = tab;
            tab.renderer = this.font;
            tab.dirty = true;
            tab.title = caption;

            tab.setBounds(0, 0, width, tabHeight);
        }

        // Spread the tabs evenly across the control's width.
        int[] widths = new int[tabCount];
        int totalW = 0;
        for (int i = 0; i < tabCount; i++) {
            widths[i] = tabs[i].bounds.width;
            totalW += widths[i];
        }
        // The spare width is split into equal gaps before, between and after the tabs. Example:
        // width 240 with tabs 60 and 80 gives (240 - 140) / 3 = 33, so the tabs start 33 and 126
        // pixels in.
        int margin = (bounds.width - totalW) / (tabCount + 1);
        int x = bounds.x + margin;
        for (int i = 0; i < tabCount; i++) {
            tabs[i].setBounds(x, bounds.y, widths[i], tabHeight);
            x += widths[i] + margin;
        }

        if (selectedIndex == -1) {
            selectTab(0);
        }
    }

    public final TabGroup getSelectedTab() {
        return tabs[selectedIndex];
    }

    protected final void paintContent(Graphics g, UiResourceLoader skin) {
        for (int i = 0; i < tabCount; i++) {
            tabs[i].paint(g, skin);
        }
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean handleKey(int button) {
        // The selected tab gets the key first; only keys it does not consume switch tabs.
        if (selectedIndex != -1 && tabs[selectedIndex].handleKey(button)) {
            return true;
        }

        switch (button) {
            // Key 2 moves left and key 5 moves right, wrapping from the first tab to the last and
            // back.
            case 2:
                int newLeft = 0;
                if (this.selectedIndex != -1) {
                    newLeft = selectedIndex > 0 ? selectedIndex - 1 : this.tabCount - 1;
                }
                selectTab(newLeft);
                break;
            case 5:
                int newRight = 0;
                if (this.selectedIndex != -1) {
                    newRight = (selectedIndex < this.tabCount - 1) ? selectedIndex + 1 : 0;
                }
                selectTab(newRight);
                break;
            default:
                return false;
        }
        return true;
    }

    public final void focus() {
        tabs[selectedIndex].focus();
        super.focus();
    }

    public final void unfocus() {
        tabs[selectedIndex].unfocus();
        super.unfocus();
    }

    public final boolean handlePointer(int x, int y) {
        if (containsPoint(x, y)) {
            for (int i = 0; i < tabCount; i++) {
                if (tabs[i].containsPoint(x, y)) {
                    // Tapping another tab selects it; tapping the selected tab passes the point
                    // into that tab.
                    if (i != selectedIndex) {
                        selectTab(i);
                        return true;
                    } else {
                        return tabs[selectedIndex].handlePointer(x, y);
                    }
                }
            }
        }
        return false;
    }

    public final void selectTab(int tabIndex) {
        // The old tab is unfocused before the new one is focused; reselecting the current index
        // does nothing.
        if (selectedIndex != tabIndex) {
            if (selectedIndex != -1) {
                tabs[selectedIndex].unfocus();
            }
            selectedIndex = tabIndex;
            tabs[selectedIndex].focus();
            dirty = true;
        }
    }

    public final boolean consumeDirty() {
        // Both flags are read with no short-circuit, so the control's and the selected tab's flags
        // are consumed in one call.
        boolean b = super.consumeDirty();
        if (selectedIndex != -1) {
            b |= tabs[selectedIndex].consumeDirty();
        }
        return b;
    }

    public final int pollEvent() {
        // With a tab selected, events come only from that tab and the control's own queue is not
        // read.
        if (selectedIndex != -1) {
            return tabs[selectedIndex].pollEvent();
        }
        return super.pollEvent();
    }
}
