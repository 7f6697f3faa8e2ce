/*
 * Draws one line of text as a row of font chunks held in a TextLayout. The line is aligned
 * horizontally and centered vertically inside the control bounds. Changing the text or the font
 * lays the chunks out again and marks the control dirty for repainting. The label never takes
 * focus or keys; a pointer tap only queues event 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Single line text label
 */
public final class Label extends Control {
    TextLayout text;
    private int align;
    /**
     * If no white font is loaded, the constructor falls back to the system font.
     */
    private GlyphFont font = ImageCache.getInstance().getFont("white");

    public Label(int wndID) {
        super(wndID);

        if (font == null) {
            font = ImageCache.getInstance().getFont("system");
        }
        text = new TextLayout();
    }

    public final String toString() {
        StringBuffer t = new StringBuffer("XLabel | ");
        t.append(super.toString());
        t.append(" text = ");
        t.append(text);
        t.append(" align = ");
        t.append(align);
        t.append(" font = ");
        t.append(font.toString());
        return t.toString();
    }

    public final void setFont(GlyphFont newFont) {
        font = newFont;
        // Each chunk gets the new font and its width is measured again; the layout totals are
        // refreshed afterwards so paintContent aligns using the new widths.
        for (int i = 0; i < text.chunks.size(); i++) {
            TextChunk tc = (TextChunk) text.chunks.elementAt(i);
            tc.font = newFont;
            if (tc.document.text != null) {
                if (tc.length > 0) {
                    tc.width = newFont.stringWidth(tc.getText());
                }
                tc.document.updateWidths(false);
            }
        }
        text.updateWidths(true);
        dirty = true;
    }

    public final void setAlign(int value) {
        align = value;
        dirty = true;
    }

    protected final void paintContent(Graphics g, UiResourceLoader l) {
        int ax = bounds.x;
        int w = bounds.width;
        int tw = text.totalWidth;
        // Empty text, with a total width of 0, paints nothing.
        if (tw > 0) {
            // Align 1 centers and align 2 right-aligns; any other value stays left. For example,
            // width 100 and text width 40 centered start 30 pixels in.
            switch (align) {
                case 1:
                    ax += (w - tw) / 2;
                    break;
                case 2:
                    ax += w - tw;
                    break;
            }
            int ay = bounds.y;
            int h = bounds.height;
            int th = 0;
            // tallest chunk decides the vertical centering
            for (int j = 0; j < text.chunks.size(); j++) {
                th = th >= ((TextChunk) text.chunks.elementAt(j)).getHeight() ? th : ((TextChunk) text.chunks.elementAt(j)).getHeight();
            }
            // For example, height 20 and a tallest chunk of 12 place the baseline row 4 pixels
            // down.
            ay += (h - th) / 2;

            for (int i = 0; i < text.chunks.size(); i++) {
                TextChunk tc = text.getChunk(i);
                tc.draw(g, ax, ay);
                ax += tc.width;
            }
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final void setText(String t) {
        if (t == null) {
            t = "";
        }
        // Identical text skips the relayout and the repaint. Null is treated as an empty string.
        if (t.equals(text.text)) {
            return;
        }
        text.setText(t, font);
        dirty = true;
    }

    public final boolean handleKey(int k) {
        return false;
    }

    public final boolean handlePointer(int x, int y) {
        queueEvent(3);
        return false;
    }
}
