/*
 * Holds the typed text in a buffer with a cursor index and turns key codes into edits: handleKey
 * takes delete, fire and key 5, and passes other keys to typeKey, which applies the input mode's
 * rules and multi-tap timing. Each edit marks the field dirty and queues event 9. paintContent
 * masks, trims and aligns the text, then draws the caret.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One-line text entry on the canvas. Input modes: 0 text, 1 numeric, 2 password, 3 currency
 * ("123.45"). Text and password take letter keys (256|char) and multi-tap digit keys; numeric and
 * currency take digits, and currency takes '*' or '#' as the decimal point. Key 7 deletes the last
 * character. UI events: 3 on fire, 5 on key 5, 9 when the user changes the text.
 */
public final class EditField extends Control implements TextControl {

    /**
     * Indexed by key code minus 48, so key 50 ('2') uses "abc2"; each string ends with its own
     * digit.
     */
    private static final String[] KEY_CHARS = {
        " 0", ".@-_1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    private StringBuffer text = new StringBuffer();
    /**
     * Takes the first non-empty text given to setText and keeps it from then on.
     */
    private String placeholder = "";
    /**
     * Limits only typed characters; setText stores longer text as given.
     */
    private int maxLength = 32;
    private GlyphFont font;
    private int align;
    private boolean editable = true;
    private int inputMode;
    private boolean phoneMask;
    private int foreground = 0xFFFFFF;
    private int background = -1;
    private int cursor;

    /**
     * -1 means no multi-tap is in progress, so the next digit key inserts rather than replaces.
     */
    private int lastKey = -1;
    /**
     * Index into lastKey's KEY_CHARS string of the character last typed.
     */
    private int tapIndex;
    private long lastTapTime;

    public EditField(int id) {
        super(id);
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final void setText(String s) {
        text = new StringBuffer(s == null ? "" : s);
        if (placeholder.length() == 0 && s != null) placeholder = s;
        cursor = text.length();
        lastKey = -1;
        dirty = true;
    }

    public final String getText() {
        return text.toString();
    }

    public final void clear() {
        setText("");
    }

    public final String getPlaceholder() {
        return placeholder;
    }

    public final void setCursor(int pos) {
        // Clamped to 0..length; with text "abc", setCursor(9) puts it at 3.
        cursor = Math.max(0, Math.min(pos, text.length()));
        lastKey = -1;
        dirty = true;
    }

    public final void setSelection(int start, int length) {
        // Only moves the cursor to the end of the range; no selection is kept.
        setCursor(start + length);
    }

    public final void setFont(GlyphFont font) {
        this.font = font;
        dirty = true;
    }

    public final void setAlign(int align) {
        this.align = align;
        dirty = true;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    public final void setInputMode(int mode) {
        inputMode = mode;
        // Ends any multi-tap sequence under the old mode.
        lastKey = -1;
    }

    /** Phone numbers: numeric input that also takes a leading '+' from the '*' key. */
    public final void applyPhoneMask() {
        phoneMask = true;
    }

    public final void setForegroundColor(int rgb) {
        foreground = rgb;
        dirty = true;
    }

    public final void setBackgroundColor(int rgb) {
        background = rgb;
        dirty = true;
    }

    public final boolean isFocusable() {
        return true;
    }

    private void insert(char c) {
        // A full field drops the character without queuing event 9.
        if (text.length() >= maxLength) return;
        text.insert(cursor, c);
        cursor++;
        changed();
    }

    private void changed() {
        dirty = true;
        queueEvent(9);
    }

    /**
     * Types the character of a digit or letter key. Returns false for keys this mode does not take.
     */
    public final boolean typeKey(int key) {
        if (!editable) return false;
        if ((key & 256) != 0) {
            char c = (char) (key & 0xFF);
            // Only 'A' to 'Z', only in text and password modes, stored in lower case.
            if (c < 'A' || c > 'Z' || (inputMode != 0 && inputMode != 2)) return false;
            lastKey = -1;
            insert(Character.toLowerCase(c));
            return true;
        }
        if (key >= 48 && key <= 57) {
            if (inputMode == 1 || inputMode == 3) {
                if (inputMode == 3) {
                    int dot = text.toString().indexOf('.');
                    // At most two decimals: with "12.34" the point is at 2 and 5 - 2 = 3 > 2, so
                    // the digit is swallowed; "12.3" still takes one.
                    if (dot >= 0 && text.length() - dot > 2) return true;
                }
                insert((char) key);
                return true;
            }
            // multi-tap: the same key again within a second replaces the last typed character
            String chars = KEY_CHARS[key - 48];
            long now = System.currentTimeMillis();
            if (key == lastKey && now - lastTapTime < 1000 && cursor > 0) {
                // Pressing '2' three times quickly types 'a', then replaces it with 'b', then 'c';
                // a fifth press wraps back to 'a'.
                tapIndex = (tapIndex + 1) % chars.length();
                text.setCharAt(cursor - 1, chars.charAt(tapIndex));
                changed();
            } else {
                int before = text.length();
                tapIndex = 0;
                insert(chars.charAt(0));
                // Nothing was typed, so the key is not recorded and a repeat press cannot
                // overwrite an older character.
                if (text.length() == before) return true;
            }
            lastKey = key;
            lastTapTime = now;
            return true;
        }
        if (key == 42 || key == 35) {
            if (inputMode == 3 && text.toString().indexOf('.') < 0) {
                insert('.');
                return true;
            }
            // The '+' goes in only as the first character; '#' never gives one.
            if (phoneMask && key == 42 && text.length() == 0) {
                insert('+');
                return true;
            }
        }
        return false;
    }

    public final boolean handleKey(int key) {
        switch (key) {
            case 7:
                // clear: deletes the character before the cursor
                lastKey = -1;
                // Deletes before the cursor; at position 0 or when read-only the key is not
                // consumed.
                if (editable && cursor > 0) {
                    text.deleteCharAt(cursor - 1);
                    cursor--;
                    changed();
                    return true;
                }
                return false;
            case 8:
                queueEvent(3);
                return true;
            case 5:
                // Key 5 is reported as UI event 5 and still moves focus.
                queueEvent(5);
                return false;
        }
        return typeKey(key);
    }

    public final boolean handlePointer(int x, int y) {
        if (containsPoint(x, y)) {
            queueEvent(3);
            return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g, UiResourceLoader resources) {
        // Resolved on first paint and kept, falling back to "system".
        if (font == null) {
            font = ImageCache.getInstance().getFont("white");
            if (font == null) font = ImageCache.getInstance().getFont("system");
        }
        if (background != -1) {
            g.setColor(background);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        String shown = text.toString();
        int caret = cursor;
        // One '*' per character keeps the length equal, so the caret index stays valid.
        if (inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); i++) stars.append('*');
            shown = stars.toString();
        }
        // Long text shows its end, where the typing happens.
        int w = bounds.width - 4;
        // Each dropped leading character moves the caret one place left, possibly below 0.
        while (shown.length() > 0 && font.stringWidth(shown) > w) {
            shown = shown.substring(1);
            caret--;
        }
        int textW = font.stringWidth(shown);
        int tx = bounds.x + 2;
        // Align 1 centres, 2 right-aligns, anything else left-aligns 2 pixels in.
        if (align == 1) tx = bounds.x + (bounds.width - textW) / 2;
        else if (align == 2) tx = bounds.x + bounds.width - 2 - textW;
        font.drawString(g, shown, tx, bounds.y, textW + 1, bounds.height, 0);
        if (highlighted && editable) {
            // Caret x is the width of the shown text before the caret, index clamped to the shown
            // length.
            int cx = tx + font.stringWidth(shown.substring(0, Math.max(0, Math.min(caret, shown.length()))));
            g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
            g.setColor(foreground);
            int ch = font.getHeight();
            int cy = bounds.y + (bounds.height - ch) / 2;
            g.drawLine(cx, cy, cx, cy + ch - 1);
        }
    }
}
