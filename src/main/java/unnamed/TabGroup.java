/*
 * A focusable control with a title header which, while focused, also paints and routes input to a
 * Vector of child widgets. selectedIndex picks the child that gets keys, pointer presses and
 * pollEvent, and -1 means the header itself is selected. Keys 1 and 6 move backward and forward
 * over focusable, enabled children. Selection changes made by keys, setSelectedIndex or the
 * pointer notify listener with code 1 for backward, 2 for forward and 3 for direct or pointer
 * selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TabGroup extends Control {
    /**
     * Elements are cast to TableWidget and, in containsPoint and handlePointer, to Control, so
     * every element must be both.
     */
    public Vector items = new Vector();
    public SelectListener listener;
    private boolean focused;
    /**
     * -1 selects the header; any other value must be a valid index into items.
     */
    private int selectedIndex = -1;
    GlyphFont renderer;
    String title;
    /**
     * Header fill when the group is unfocused; focusedColor fills it when focused, and borderColor
     * outlines a selected header.
     */
    private int normalColor = 0xA00000;
    private int focusedColor = 0xA000;
    private int borderColor = 0xB4C89F;

    public TabGroup() {
        super(-1);
    }

    /**
     * An out-of-range index yields null instead of throwing.
     */
    public final TableWidget getItem(int index) {
        if (index >= 0 && index < this.items.size()) {
            return (TableWidget) this.items.elementAt(index);
        }
        return null;
    }

    public final boolean handleKey(int key) {
        // The selected child gets the first chance at every key, and only keys it does not consume
        // move the selection.
        if (this.selectedIndex != -1 && ((TableWidget) this.items.elementAt(this.selectedIndex)).handleKey(key)) {
            return true;
        }
        switch (key) {
            case 1: {
                int nextIndex = -1;
                // Moving backward from a child scans down past children that are unfocusable or
                // disabled. For example, with A, B (disabled), C and C selected, the scan lands on
                // A. Running past index 0 leaves -1 and selects the header.
                if (this.selectedIndex != -1) {
                    ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
                    nextIndex = this.selectedIndex - 1;
                    while (nextIndex >= 0 && (!((TableWidget) this.items.elementAt(nextIndex)).isFocusable() ||
                            ((TableWidget) this.items.elementAt(nextIndex)).isFocusable() &&
                                    !((TableWidget) this.items.elementAt(nextIndex)).isEnabled())) {
                        --nextIndex;
                    }
                } else {
                    // Moving backward from the header wraps to the last focusable, enabled child.
                    // With no such child the selection stays -1.
                    for (int index = this.items.size() - 1; index > this.selectedIndex; --index) {
                        TableWidget candidate = (TableWidget) this.items.elementAt(index);
                        if (!candidate.isEnabled() || !candidate.isFocusable()) continue;
                        nextIndex = index;
                        break;
                    }
                }
                this.selectedIndex = nextIndex;
                if (this.selectedIndex != -1) {
                    ((TableWidget) this.items.elementAt(this.selectedIndex)).focus();
                }
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 1);
                }
                // Key 1 is consumed even when the selection does not change.
                return true;
            }
            case 6: {
                int nextIndex = -1;
                if (this.selectedIndex != -1) {
                    ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
                }
                // Moving forward from the header starts at index 0. Running past the end returns
                // to the header; for example, with 3 items and index 2 selected, the next index is
                // 3, which becomes -1.
                nextIndex = this.selectedIndex + 1;
                while (nextIndex < this.items.size() && (!((TableWidget) this.items.elementAt(nextIndex)).isFocusable() ||
                        ((TableWidget) this.items.elementAt(nextIndex)).isFocusable() &&
                                !((TableWidget) this.items.elementAt(nextIndex)).isEnabled())) {
                    ++nextIndex;
                }
                if (nextIndex < this.items.size()) {
                    this.selectedIndex = nextIndex;
                } else {
                    this.selectedIndex = -1;
                }
                if (this.selectedIndex != -1) {
                    ((TableWidget) this.items.elementAt(this.selectedIndex)).focus();
                }
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 2);
                }
                return true;
            }
        }
        return false;
    }

    public final int pollEvent() {
        // Events come from the selected child; only the header falls back to the base control's
        // events.
        if (this.selectedIndex != -1) {
            return ((TableWidget) this.items.elementAt(this.selectedIndex)).pollEvent();
        }
        return super.pollEvent();
    }

    /**
     * Acts only on a real change. It moves focus to or from the selected child without touching
     * selectedIndex, so the selection survives a loss of focus.
     */
    private void setFocused(boolean makeFocused) {
        if (this.focused != makeFocused) {
            this.focused = makeFocused;
            if (!this.focused && this.selectedIndex != -1) {
                ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
            }
            if (this.focused && this.selectedIndex != -1) {
                ((TableWidget) this.items.elementAt(this.selectedIndex)).focus();
            }
        }
    }

    /**
     * There is no bounds check, so newIndex must be -1 or a valid index. The listener is notified
     * even when the index is unchanged.
     */
    public final void setSelectedIndex(int newIndex) {
        if (this.selectedIndex != -1) {
            ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
        }
        this.selectedIndex = newIndex;
        // The new child takes focus only while the group is focused; otherwise focus waits for
        // setFocused.
        if (this.focused && this.selectedIndex != -1) {
            ((TableWidget) this.items.elementAt(this.selectedIndex)).focus();
        }
        if (this.listener != null) {
            this.listener.onSelect(this, this.selectedIndex, 3);
        }
        this.dirty = true;
    }

    public final TableWidget getSelectedItem() {
        if (this.selectedIndex != -1) {
            return (TableWidget) this.items.elementAt(this.selectedIndex);
        }
        return null;
    }

    public final void paintContent(Graphics g, UiResourceLoader resources) {
        if (this.focused) {
            g.setColor(this.focusedColor);
        } else {
            g.setColor(this.normalColor);
        }
        g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        this.renderer.drawString(g, this.title, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, 1);
        // The outline marks the header as the current target only when the group is focused.
        if (this.selectedIndex == -1 && this.focused) {
            g.setColor(this.borderColor);
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            g.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
        }
        // Children are drawn after the header, so they paint over it, and only while the group is
        // focused.
        if (this.focused) {
            for (int index = 0; index < this.items.size(); ++index) {
                ((TableWidget) this.items.elementAt(index)).paint(g, resources);
            }
        }
    }

    public final boolean containsPoint(int x, int y) {
        // Children count in hit tests only while they are shown, that is, while the group is
        // focused.
        if (this.focused) {
            for (int index = 0; index < this.items.size(); ++index) {
                if (!((Control) this.items.elementAt(index)).containsPoint(x, y)) continue;
                return true;
            }
        }
        return super.containsPoint(x, y);
    }

    public final boolean consumeDirty() {
        // The |= operator, rather than ||, makes consumeDirty run on every child instead of
        // stopping at the first dirty one.
        boolean childDirty = super.consumeDirty();
        for (int index = 0; index < this.items.size(); ++index) {
            childDirty |= ((TableWidget) this.items.elementAt(index)).consumeDirty();
        }
        return childDirty;
    }

    public final boolean handlePointer(int x, int y) {
        // A press on the header selects the header when the group is focused. When the group is
        // unfocused, the press focuses it and keeps the previous selection. Code 3 is sent in both
        // cases.
        if (super.containsPoint(x, y)) {
            if (this.focused && this.selectedIndex != -1) {
                ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
            }
            if (this.focused) {
                this.selectedIndex = -1;
            } else {
                this.setFocused(true);
            }
            this.dirty = true;
            if (this.listener != null) {
                this.listener.onSelect(this, this.selectedIndex, 3);
            }
            return true;
        }
        if (this.focused) {
            // The selected child tries the press first. Otherwise the first other focusable,
            // visible child under the point becomes selected and receives the press. Unlike key
            // navigation, this path does not check isEnabled.
            if (this.selectedIndex != -1 && ((TableWidget) this.items.elementAt(this.selectedIndex)).handlePointer(x, y)) {
                return true;
            }
            for (int itemIndex = 0; itemIndex < this.items.size(); ++itemIndex) {
                Control control = (Control) this.items.elementAt(itemIndex);
                if (!control.isFocusable() || !control.visible || !control.containsPoint(x, y) || itemIndex == this.selectedIndex)
                    continue;
                if (this.selectedIndex != -1) {
                    ((TableWidget) this.items.elementAt(this.selectedIndex)).unfocus();
                }
                this.selectedIndex = itemIndex;
                ((TableWidget) this.items.elementAt(this.selectedIndex)).focus();
                if (this.listener != null) {
                    this.listener.onSelect(this, this.selectedIndex, 3);
                }
                return ((TableWidget) this.items.elementAt(this.selectedIndex)).handlePointer(x, y);
            }
        }
        // Presses outside the header are ignored while unfocused, because children are not shown
        // then.
        return false;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer("XTab | ");
        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * Group focus state is updated before the base control so the selected child loses focus too.
     */
    public final void unfocus() {
        this.setFocused(false);
        super.unfocus();
    }

    public final void focus() {
        this.setFocused(true);
        super.focus();
    }
}
