package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Button skin: a bar of three images (left cap, tiled middle, right cap) for the focused ("on")
 * and normal ("off") states, and the names of the fonts for disabled, focused and normal text.
 * Fonts are looked up at draw time, because styles are built before the fonts are loaded.
 */
public final class ButtonStyle {

    private final XImage[] on;
    private final XImage[] off;
    private final String disabledFont;
    private final String focusedFont;
    private final String normalFont;

    public ButtonStyle(XImage[] on, XImage[] off, String disabledFont, String focusedFont, String normalFont) {
        this.on = on;
        this.off = off;
        this.disabledFont = disabledFont;
        this.focusedFont = focusedFont;
        this.normalFont = normalFont;
    }

    private static GlyphFont findFont(String name) {
        GlyphFont font = ImageCache.getInstance().getFont(name);
        if (font == null) {
            font = ImageCache.getInstance().getFont("system");
        }
        return font;
    }

    /**
     * The bar's height: the height of the cap image.
     */
    public final int getCapWidth() {
        return off[0].getHeight();
    }

    /**
     * The font of normal (unfocused) text.
     */
    public final GlyphFont getSecondaryFont() {
        return findFont(normalFont);
    }

    /**
     * Draws the bar across x..x+w, centred vertically in h, then the text centred on it.
     */
    public final void drawBar(Graphics g, String text, boolean disabled, boolean focused, int x, int y, int w, int h) {
        XImage[] images = focused ? on : off;
        int barY = y + (h - images[0].getHeight()) / 2;
        int leftW = images[0].getWidth();
        int rightW = images[2].getWidth();
        int midW = images[1].getWidth();

        images[0].draw(g, x, barY);
        if (midW > 0) {
            for (int mx = x + leftW; mx < x + w - rightW; mx += midW) {
                images[1].drawClipped(g, mx, barY, x + w - rightW - mx, images[1].getHeight());
            }
        }
        images[2].draw(g, x + w - rightW, barY);

        if (text != null && text.length() > 0) {
            GlyphFont font = findFont(disabled ? disabledFont : (focused ? focusedFont : normalFont));
            if (font != null) {
                g.setClip(x, y, w, h);
                font.drawString(g, text, x, y, w, h, 1);
            }
        }
    }
}
