/*
 * Implements a soft key that either fires its single item directly or opens a list of items
 * stacked above the bottom edge of the screen. Items are PlayerSlot objects. This control styles,
 * lays out and paints each item's button (getHandInfo). selected tracks the focused item and
 * menuShown tells whether the list is open. Pointer taps open the list or fire the item, keys move
 * the selection and confirm it, and pollEvent forwards events from the selected button. Layout is
 * recomputed on each add or replace. When closed, the key's art is chosen by kind and side, and
 * kind 5 draws a menu icon instead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Menu button with popups
 */

public final class Softkey extends Control {
    /**
     * When closed, 0 draws nothing, 1 to 4 pick an icon set in paintContent, and 5 draws the menu
     * icon.
     */
    private byte kind;
    /**
     * These three images load lazily on first paint for kinds 1 to 4. They are drawn at the back,
     * button and tail positions in that order.
     */
    private XImage pressedIcon;
    private XImage focusIcon;
    private XImage disabledIcon;
    /**
     * The x values come from positions through selectLayout or setKind; the y values and backW are
     * parsed from resource strings.
     */
    private int backX, buttonX, tailX, backY, buttonY, tailY, backW;
    /**
     * Each row holds three values: [0] goes to backX, [1] to buttonX and [2] to tailX. Row 0 is
     * used when rightSide is true, row 1 otherwise.
     */
    private int[][] positions;

    /**
     * Caption painted on the closed key. It is taken from the first item added.
     */
    public String text = "";
    public Vector items = new Vector();
    /**
     * Null when the list is empty, and possibly when no item was active and focusable on opening.
     */
    public PlayerSlot selected;
    public boolean menuShown;
    private GlyphFont font = ImageCache.getInstance().getFont("black");
    private ButtonStyle menuBackground;

    /**
     * Gap in pixels between list items and around the frame, parsed from menu_item_dt.
     */
    private int padding;
    private int screenWidth;
    private int screenHeight;
    /**
     * bgFrame is the list background tiled in cells. tailFrame spans the whole screen behind it.
     */
    private PictureArea bgFrame, tailFrame;

    /**
     * Two-line hint box drawn at the top of the frame when usePopup is set.
     */
    private MultilineItem popupMenu;

    public boolean usePopup;

    /**
     * Cleared by layout, so the next paint places the popup box again and reapplies popupHint.
     */
    public boolean popupDrawn;

    public TextLayout popupHint;

    /**
     * Tile size of bgFrame. The list width is snapped to whole multiples of cellWidth.
     */
    private int cellWidth, cellHeight;

    /**
     * Horizontal offset of each shortcut digit from the left edge of the frame.
     */
    private int shortcutDx;

    private XImage menuIcon;

    /**
     * True selects positions row 0 and a list anchored at x 0. False selects row 1 and a list
     * pushed against the right edge.
     */
    private boolean rightSide;

    /**
     * Number shortcuts are drawn and handled
     */

    private boolean numbered;

    /**
     * Debug GUI feature
     */

    public final String toString() {
        StringBuffer t = new StringBuffer("XSoftkey | ");
        t.append(super.toString());
        t.append(" | kind = ");
        t.append(kind);
        t.append(" text = [");
        t.append(text);
        t.append("] ");

        t.append(" menuShown = ");
        t.append(menuShown);
        t.append(" items count = ");
        t.append(items.size());
        t.append(" [");
        for (int i = 0; i < items.size(); i++) {
            PlayerSlot c = (PlayerSlot) items.elementAt(i);
            if (c == selected) {
                t.append('*');
            }
            t.append("( text = ");
            t.append(c.getName());
            t.append(", v = ");
            t.append(c.isActive());
            t.append(" bounds = ");
            t.append(c.getHandInfo().getBounds().toString());
            t.append(')');
            if (i != items.size() - 1) {
                t.append(',');
            }
        }
        t.append(']');
        t.append(" bg_bounds = ");
        t.append(bgFrame.getBounds().toString());
        return t.toString();
    }


    public Softkey(int id, UiResourceLoader g) {
        super(id);
        popupMenu = new MultilineItem(-1, g);
        // Popup height fits two font lines plus 6 pixels.
        popupMenu.setBounds(0, 0, 1, (font.getHeight() << 1) + 6);
        popupMenu.setShownLines(2);
        popupMenu.setAlignment(0);
        usePopup = false;

        menuBackground = g.getButtonStyle("blue");
        screenWidth = g.width;
        screenHeight = g.height;
        // Every layout value below is parsed with Integer.parseInt, so a non-numeric resource
        // entry throws NumberFormatException while the control is built.
        padding = Integer.parseInt(g.getString("menu_item_dt"));

        bgFrame = new PictureArea(-1);
        bgFrame.setImage(g.getComponentSpec(21));
        bgFrame.setFillType((byte) 5);

        tailFrame = new PictureArea(-1);
        tailFrame.setImage(g.getComponentSpec(96));
        tailFrame.setFillType((byte) 3);
        tailFrame.setBounds(0, 0, g.width, g.height);

        cellWidth = Integer.parseInt(g.getString("icw"));
        cellHeight = Integer.parseInt(g.getString("ich"));
        bgFrame.setCorners(cellWidth, cellHeight);

        positions = new int[2][];

        positions[0] = new int[3];
        positions[1] = new int[3];

        positions[0][0] = Integer.parseInt(g.getString("b1x"));
        positions[1][0] = Integer.parseInt(g.getString("b2x"));


        positions[0][1] = Integer.parseInt(g.getString("menu_but1_x"));
        positions[1][1] = Integer.parseInt(g.getString("menu_but2_x"));

        positions[0][2] = Integer.parseInt(g.getString("menu_tail1_x"));
        positions[1][2] = Integer.parseInt(g.getString("menu_tail2_x"));

        backY = Integer.parseInt(g.getString("menu_back_y"));
        buttonY = Integer.parseInt(g.getString("menu_but_y"));
        tailY = Integer.parseInt(g.getString("menu_tail_y"));
        shortcutDx = Integer.parseInt(g.getString("shortcut_dx"));

        backW = Integer.parseInt(g.getString("menu_back_w"));
        // rightSide is still false at this point, so row 1 of positions applies until setRightSide
        // is called.
        selectLayout();

        zLayer = 0x7fffffff;
    }

    /*
     * Add a menu item.
     */

    public final void addItem(PlayerSlot pi) {
        // Each button takes the menu style and starts sized to its text width. layout moves it
        // once there are two or more items.
        XButton b = pi.getHandInfo();
        b.setRenderer(menuBackground);
        b.setBounds(0, 0, menuBackground.getSecondaryFont().stringWidth(b.getText()), menuBackground.getCapWidth());

        // Appends at the end. The first item added also becomes the caption and the selection.
        items.insertElementAt(pi, items.size());

        if (items.size() == 1) {
            text = pi.getName();
            selected = pi;
        }
        layout();
        dirty = true;
    }

    public final PlayerSlot getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return (PlayerSlot) items.elementAt(index);
        }
        return null;
    }

    /**
     * Passes the new item to the current first item's addChild and leaves the items vector as it
     * is, so the count does not change. The caption follows the new item only for a single-item
     * list.
     */
    public final void replaceFirstItem(PlayerSlot item) {
        if (0 < items.size()) {
            ((PlayerSlot) items.elementAt(0)).addChild(item);
            if (items.size() == 1) {
                text = item.getName();
            }
            layout();
            dirty = true;
        }
    }

    public final void clearItems() {
        if (selected != null) {
            // The old selection is unfocused before it is dropped, so no button is left focused.
            // Bounds are not recomputed here.
            selected.getHandInfo().unfocus();
        }
        items.removeAllElements();
        selected = null;
        // A menu without items is not shown.
        menuShown = false;
        dirty = true;
    }

    /**
     * Sizes the list from its widest label. Widths under half the screen get 50% extra and others
     * 20%; padding is added and the total is rounded down to whole cells. For example, widest 60,
     * screen 240, padding 4 and cellWidth 16 give 60*150/100+8=98, then 98/16*16=96, minus 8 gives
     * 88.
     */
    private void layout() {
        if (items.size() > 1) {
            // find the maximum size of render cells
            int maxSize = 0;
            for (int i = 0; i < items.size(); i++) {
                XButton b = ((PlayerSlot) items.elementAt(i)).getHandInfo();
                int w = b.renderer.getSecondaryFont().stringWidth(b.getText());
                if (b instanceof TitleField) {
                    w += 10; /* title fields need extra width */
                }
                if (w > maxSize) {
                    maxSize = w;
                }
            }
            if (maxSize < screenWidth / 2) {
                maxSize = maxSize * 150;
            } else {
                maxSize = maxSize * 120;
            }
            maxSize = maxSize / 100 + 2 * padding;
            maxSize = (maxSize / cellWidth) * cellWidth - 2 * padding;

            int x;
            if (!rightSide) {
                // The left variant puts the list against the right edge: continuing the example,
                // 240-8-88 gives x 144, and items are drawn at x+padding.
                x = screenWidth - 2 * padding - maxSize;
            } else {
                x = 0;
            }

            int y = screenHeight - (padding + menuBackground.getCapWidth());

            // Visible items are stacked upward from the bottom, with the last item lowest. Hidden
            // items keep their old bounds and take no row.
            for (int i = items.size() - 1; i >= 0; i--) {
                Control c = ((PlayerSlot) items.elementAt(i)).getHandInfo();
                if (c.visible) {
                    c.setBounds(x + padding, y, maxSize, menuBackground.getCapWidth());
                    y -= (padding + menuBackground.getCapWidth());
                }
            }

            int bgX, bgY;
            if (!rightSide) {
                bgX = x;
            } else {
                bgX = 0;
            }

            // bgY starts one padding above the top item. Without the popup, one more padding is
            // taken; with it, two paddings plus the popup height are taken to make room for the
            // hint box.
            bgY = y + menuBackground.getCapWidth();
            if (!usePopup) {
                bgY -= padding;
            } else {
                int popupShiftY = (padding << 1) + popupMenu.bounds.height;
                bgY -= popupShiftY;
            }

            int divider = maxSize + 2 * padding;
            int cellsX = divider / cellWidth;
            int cellsY;
            // Rows are rounded up so the frame reaches the screen bottom. For example, 100 pixels
            // with cellHeight 16 gives 6 rows plus a remainder, so 7 rows.
            if ((screenHeight - bgY) % cellHeight != 0) {
                cellsY = ((screenHeight - bgY) / cellHeight) + 1;
            } else {
                cellsY = ((screenHeight - bgY) / cellHeight);
            }
            if (!numbered) {
                bgFrame.setBounds(bgX, bgY, cellsX * cellWidth, cellsY * cellHeight);
            } else {
                // A numbered list gains one extra cell column, half of it left of the list, to
                // hold the digits.
                bgFrame.setBounds(bgX - (cellWidth / 2), bgY, (cellsX + 1) * cellWidth, (cellsY) * cellHeight);
            }
        }
        // Runs even for fewer than two items, so the popup box is placed again on the next paint.
        popupDrawn = false;
    }

    public final void setKind(byte k) {
        kind = k;
        // The setup runs here only once menuIcon is loaded. Otherwise the first kind 5 paint sets
        // the touch area and positions but does not enable shortcuts.
        if (kind == 5 && menuIcon != null) {
            enableShortcuts();
            setTouchBounds(
                    screenWidth - (menuIcon.getWidth() << 2),
                    screenHeight - (menuIcon.getHeight() << 2),
                    menuIcon.getWidth() << 2,
                    menuIcon.getHeight() << 2);
            // Kind 5 uses row 1 of positions whatever rightSide says.
            backX = positions[1][0];
            buttonX = positions[1][1];
            tailX = positions[1][2];
            setBounds(backX, backY, backW, screenHeight - backY);
        }
    }

    private void selectLayout() {
        // rightSide true picks row 0 and false picks row 1. The bounds run from backY down to the
        // screen bottom.
        int side = rightSide ? 0 : 1;

        backX = positions[side][0];
        buttonX = positions[side][1];
        tailX = positions[side][2];
        setBounds(backX, backY, backW, screenHeight - backY);

    }

    public final void setRightSide(boolean right) {
        rightSide = right;
        selectLayout();
    }

    public final void selectItem(int index) {
        if (index >= 0 && index < items.size()) {
            PlayerSlot newItem = (PlayerSlot) items.elementAt(index);
            // Out-of-range, inactive or folded items are ignored and the old selection stays. No
            // repaint is requested here.
            if (newItem.isActive() && !newItem.isFolded()) {
                if (selected != null) {
                    selected.getHandInfo().unfocus();
                }
                selected = newItem;
                selected.getHandInfo().focus();
            }
        }

    }

    public final int getSelectedIndex() {
        if (selected != null) {
            return items.indexOf(selected);
        } else {
            return -1;
        }
    }

    protected final void paintContent(Graphics cg, UiResourceLoader g) {
        // When open, paints the backdrop, the frame, every item and, if numbered, the digits 1
        // upward beside each row, centered on the item height.
        if (menuShown) {
            tailFrame.paint(cg, g);
            bgFrame.paint(cg, g);
            GlyphFont digit = ImageCache.getInstance().getFont("white");
            for (int i = 0; i < items.size(); i++) {
                Control c = ((PlayerSlot) items.elementAt(i)).getHandInfo();
                c.paint(cg, g);
                if (numbered) {
                    digit.drawChar(cg, (char) ('1' + i), bgFrame.bounds.x + shortcutDx, c.bounds.y + ((c.bounds.height - digit.getHeight()) / 2));
                }
            }
            if (usePopup) {
                if (!popupDrawn) {
                    // The popup box is placed once per layout: at the first item's x plus 1, one
                    // padding below the frame top, and as wide as the frame.
                    popupMenu.setBounds(((PlayerSlot) items.elementAt(0)).getHandInfo().bounds.x + 1, bgFrame.bounds.y + padding, bgFrame.bounds.width, popupMenu.bounds.height);
                    if (popupHint != null) {
                        popupMenu.setLayout(popupHint, false);
                    }
                    popupDrawn = true;
                }

                popupMenu.paint(cg, g);
            }
        } else if (kind == 5) {

            // menuIcon loads on first paint. The touch area is then four icon sizes in the
            // bottom-right corner; for example, a 10x8 icon on a 240x320 screen gives a 40x32 area
            // at (200,288).
            if (menuIcon == null) {
                menuIcon = g.getComponentSpec(89);
                setTouchBounds(screenWidth - (menuIcon.getWidth() << 2),
                        screenHeight - (menuIcon.getHeight() << 2),
                        menuIcon.getWidth() << 2,
                        menuIcon.getHeight() << 2);
                backX = positions[1][0];
                buttonX = positions[1][1];
                tailX = positions[1][2];
                setBounds(backX, backY, backW, screenHeight - backY);
            }

            // The icon is drawn two icon widths in from the right edge and rests on the bottom
            // edge.
            menuIcon.draw(cg, g.width - (menuIcon.getWidth() << 1), g.height - menuIcon.getHeight());
        } else if (kind != 0) {
            // Icons are chosen once per instance and never reset, so a later change of kind or
            // side keeps the first set.
            if (pressedIcon == null) {
                // Both sides use the same pressed and focus images for a given kind; only the
                // third image differs by side.
                if (!rightSide) {
                    switch (kind) {

                        case 1:
                            pressedIcon = g.getComponentSpec(26);
                            focusIcon = g.getComponentSpec(27);
                            disabledIcon = g.getComponentSpec(34);
                            break;

                        case 2:
                            pressedIcon = g.getComponentSpec(26);
                            focusIcon = g.getComponentSpec(28);
                            disabledIcon = g.getComponentSpec(36);
                            break;

                        case 3:
                            pressedIcon = g.getComponentSpec(25);
                            focusIcon = g.getComponentSpec(27);
                            disabledIcon = g.getComponentSpec(30);
                            break;
                        case 4:
                            pressedIcon = g.getComponentSpec(25);
                            focusIcon = g.getComponentSpec(28);
                            disabledIcon = g.getComponentSpec(32);
                            break;
                        default:
                            break;
                    }
                } else {

                    switch (kind) {
                        case 1:
                            pressedIcon = g.getComponentSpec(26);
                            focusIcon = g.getComponentSpec(27);
                            disabledIcon = g.getComponentSpec(33);
                            break;
                        case 2:
                            pressedIcon = g.getComponentSpec(26);
                            focusIcon = g.getComponentSpec(28);
                            disabledIcon = g.getComponentSpec(35);
                            break;
                        case 3:
                            pressedIcon = g.getComponentSpec(25);
                            focusIcon = g.getComponentSpec(27);
                            disabledIcon = g.getComponentSpec(29);
                            break;
                        case 4:
                            pressedIcon = g.getComponentSpec(25);
                            focusIcon = g.getComponentSpec(28);
                            disabledIcon = g.getComponentSpec(31);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Requires kind 1 to 4 at this point, since other values leave the icons unloaded.
            pressedIcon.draw(cg, backX, backY);
            focusIcon.draw(cg, buttonX, buttonY);
            disabledIcon.draw(cg, tailX, tailY);

            // The caption is drawn inside the area of the focus image with alignment 1.
            font.drawString(cg, text, buttonX, buttonY, focusIcon.getWidth(), focusIcon.getHeight(), 1);
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int k) {
        // Keys are handled only while the list is open. Moves and confirmations return true;
        // anything else ends in false.
        if (menuShown) {
            switch (k) {
                case 8:
                    // Key 8 confirms: it forwards 8 to the selected button and closes the list.
                    if (selected != null) {
                        selected.getHandInfo().handleKey(k);
                        setMenuShown(false);
                        return true;
                    }
                    break;
                // Key 1 moves up to the nearest earlier item that is active and focusable,
                // wrapping to the end of the list. With no selection, nothing changes.
                case 1:
                    {
                        PlayerSlot sel = null;

                        if (selected != null) {
                            int index = items.indexOf(selected);
                            int j;
                            for (j = index - 1; j >= 0; j--) {
                                if (!((PlayerSlot) items.elementAt(j)).getHandInfo().isFocusable()) {
                                    continue;
                                }
                                if (((PlayerSlot) items.elementAt(j)).getHandInfo().isFocusable()) {
                                    if (((PlayerSlot) items.elementAt(j)).isActive()) {
                                        break;
                                    }
                                }
                            }
                            if (j >= 0) {
                                sel = (PlayerSlot) items.elementAt(j);
                            } else {
                                // wrap around; stops at the current item when nothing else fits
                                int i;
                                for (i = items.size() - 1; i > index; i--) {

                                    if (!((PlayerSlot) items.elementAt(i)).getHandInfo().isFocusable()) {
                                        continue;
                                    }
                                    if (((PlayerSlot) items.elementAt(i)).getHandInfo().isFocusable()) {
                                        if (((PlayerSlot) items.elementAt(i)).isActive()) {
                                            break;
                                        }
                                    }
                                }
                                sel = i >= 0 ? (PlayerSlot) items.elementAt(i) : null;
                            }
                        }

                        if (sel != null) {
                            if (selected != null) {

                                selected.getHandInfo().unfocus();

                            }

                            selected = sel;

                            selected.getHandInfo().focus();
                            dirty = true;

                            return true;
                        }
                    }
                    break;
                // Key 6 moves down in the same way, wrapping to the start. If the search lands on
                // the current item, nothing changes and false is returned.
                case 6:
                    PlayerSlot sel = null;
                    if (selected != null) {
                        int index = items.indexOf(selected);
                        int iter;
                        for (iter = index + 1; iter < items.size(); iter++) {
                            if (!((PlayerSlot) items.elementAt(iter)).getHandInfo().isFocusable()) {
                                continue;
                            }

                            if (((PlayerSlot) items.elementAt(iter)).getHandInfo().isFocusable()) {
                                if (((PlayerSlot) items.elementAt(iter)).isActive()) {
                                    break;
                                }
                            }
                        }
                        if (iter != items.size()) {
                            sel = (PlayerSlot) items.elementAt(iter);
                        } else if (index != -1) {
                            int i;
                            for (i = 0; i < index; i++) {
                                if (!((PlayerSlot) items.elementAt(i)).getHandInfo().isFocusable()) {
                                    continue;
                                }
                                if (((PlayerSlot) items.elementAt(i)).getHandInfo().isFocusable()) {
                                    if (((PlayerSlot) items.elementAt(i)).isActive()) {
                                        break;
                                    }
                                }
                            }
                            // If the wrap finds nothing, i equals index, so sel is the current
                            // item and the check below rejects it.
                            sel = (PlayerSlot) items.elementAt(i);
                        }
                    }
                    if ((sel != null) && (sel != selected)) {
                        if (selected != null) {
                            selected.getHandInfo().unfocus();
                        }
                        selected = sel;
                        selected.getHandInfo().focus();
                        dirty = true;
                        return true;
                    }
                    break;
                default:
                    if (numbered) {
                        // Digit keys 1 to 9 (codes 49 to 57) pick items 0 to 8 and confirm them
                        // through key 8. For example, key 51 selects and fires the third item. Key
                        // 0 is excluded.
                        if (k > 48 && k <= 57) {
                            int index = k - 49;
                            if (index >= 0 && index < items.size()) {
                                PlayerSlot newItem = (PlayerSlot) items.elementAt(index);
                                if (newItem.isActive() && !newItem.isFolded()) {
                                    selectItem(index);
                                    handleKey(8);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        return false;
    }

    public final boolean handlePointer(int x, int y) {
        // While open, a tap on an active, focusable item selects it, queues event 3 on it and
        // closes the list; taps elsewhere leave the list open. While closed, two or more items
        // open the list and a single item fires directly. The tap is always reported as consumed.
        if (menuShown) {
            for (int i = 0; i < items.size(); i++) {
                PlayerSlot pi = (PlayerSlot) items.elementAt(i);
                if (pi.getHandInfo().containsPoint(x, y)) {
                    if (pi.isActive() && pi.getHandInfo().isFocusable()) {
                        if (pi != selected) {
                            selected.getHandInfo().unfocus();
                            selected = pi;
                            selected.getHandInfo().focus();
                        }

                        selected.getHandInfo().queueEvent(3);
                        setMenuShown(false);
                    }
                }
            }
        } else {
            if (items.size() > 1) {
                setMenuShown(true);
            } else {
                if (selected != null) {
                    selected.getHandInfo().queueEvent(3);
                }
            }
        }
        return true;
    }

    public final void setMenuShown(boolean b) {
        if (menuShown != b) {
            // The menu opens or closes only with two or more items; otherwise menuShown stays
            // unchanged and the selected item, if any, receives key 8.
            if (items.size() > 1) {
                menuShown = b;
                if (menuShown) {
                    // Opening with no selection picks the first item that is active and focusable.
                    // If there is none, nothing gets focus.
                    if (selected == null) {
                        PlayerSlot tmp = null;
                        for (int i = 0; i < items.size(); i++) {
                            PlayerSlot prop = (PlayerSlot) items.elementAt(i);
                            if (prop.isActive() && prop.getHandInfo().isFocusable()) {
                                tmp = prop;
                                break;
                            }
                        }
                        selected = tmp;
                    }

                    if (selected != null) {
                        selected.getHandInfo().focus();
                    }
                }
            } else if (selected != null) {
                selected.getHandInfo().handleKey(8);
            }
            // Repaint is requested even when the item count left menuShown unchanged.
            dirty = true;
        }
    }

    public final int pollEvent() {
        // While open, or with exactly one item, the selected button's event is returned. Otherwise
        // it is returned if a selection exists, and else the control's own queue is used.
        if (menuShown) {
            return selected.getHandInfo().pollEvent();
        } else {
            if (items.size() == 1) {
                return selected.getHandInfo().pollEvent();
            } else {
                if (selected != null) {
                    return selected.getHandInfo().pollEvent();
                }
            }
        }
        return super.pollEvent();
    }

    public final void enableShortcuts() {
        numbered = true;
        dirty = true;
    }

    public final Rect getBounds() {
        // The open list reports the frame bounds, so hit tests cover the whole list. When closed,
        // kind 5 on the left variant reports the touch area and every other case reports the
        // control bounds.
        if (menuShown) {
            return bgFrame.getBounds();
        } else {
            if (rightSide) {
                return super.getBounds();
            } else if (kind == 5) {
                return touchBounds;
            } else {
                return super.getBounds();
            }
        }
    }
}
