/*
 * Draws text from one strip image of glyphs. glyphChars gives a character's index and glyphOffsets
 * its left x in the strip, so a glyph's width is the difference between consecutive offsets.
 * charWidth and drawChar upper-case the character before the lookup; spaces and unknown characters
 * advance by defaultWidth and draw nothing. drawString fits text to a width by cutting it with
 * "..", then aligns it left, centre or right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont implements GlyphFont
{
    private final int yOffset;
    private final int height;
    private final SpriteImage glyphImage;
    /**
     * Needs one more entry than glyphChars, because the last glyph's width reads the following
     * offset.
     */
    private final int[] glyphOffsets;
    private final String glyphChars;
    private final String name;
    private final int defaultWidth;
    /**
     * Width of "..", held back from the available width when text is truncated.
     */
    private int ellipsisWidth;
    
    BitmapFont(String name, String glyphChars, int[] glyphOffsets, SpriteImage glyphImage, int yOffset, int height, int defaultWidth) {
        this.name = name;
        this.glyphChars = glyphChars;
        this.glyphOffsets = glyphOffsets;
        this.glyphImage = glyphImage;
        this.yOffset = yOffset;
        this.height = height;
        this.defaultWidth = defaultWidth;

        ellipsisWidth = 2 * charWidth('.');
    }
    
    public final int charWidth(char c) { 
        c = Character.toUpperCase(c);        
        if (c == 0x0020) return defaultWidth;

        int symbol_index = glyphChars.indexOf(c);
        try {
            if (symbol_index == -1) return defaultWidth;
            // Example: offsets {0, 5, 11} give the second glyph a width of 6.
            return glyphOffsets[symbol_index + 1] - glyphOffsets[symbol_index];
        } catch (Exception e) {
            System.out.println("symbol: <" + c +"> raised error symbol_index = " + symbol_index);
            return defaultWidth;
        }
    }

    public final int stringWidth(String s) { 
        int w = 0;
        final int n = s.length();
        for (int i = 0; i<n; i++) {
            w += charWidth(s.charAt(i));
        }
        return w;
    }    
    
    public final int charsWidth(char[] s, int n) {
        int w = 0;
        for (int i = 0; i<n; i++) {
            w += charWidth(s[i]);
        }
        return w;
    }

    public final int drawChar(Graphics g, char symbol, int x, int y)
    {
        if (symbol == 0x0020) return defaultWidth;

        symbol = Character.toUpperCase(symbol);
        
        final int symbol_index = glyphChars.indexOf(symbol);
        if (symbol_index == -1) return defaultWidth;

        int symbol_width = glyphOffsets[symbol_index + 1] - glyphOffsets[symbol_index];
        
        // The clip limits drawing to a single glyph cell. The strip is shifted left by the glyph's
        // offset and up by yOffset so that the glyph lands at x, y.
        g.setClip(x, y, symbol_width, height);
        glyphImage.draw(g, x - glyphOffsets[symbol_index], y - yOffset);
 
        return symbol_width;
    }

    public final void drawString(Graphics g, String string, int x, int y, int width, int height, int align) {
        // Centres the font vertically in the given height. A width of 0 draws nothing, and so does
        // an unknown align value.
        y += (height - this.height) / 2;
        
        if (width == 0) { string = ""; }
        else {

            // cut the text with ".." where it would run past the width
            int dx = 0;
            // Characters are added while they fit in width minus the ellipsis. At the first one
            // that does not fit, the rest is kept whole if it still fits; otherwise the text is
            // cut before the previous character. Example: width 20, ellipsis 4, every glyph 5
            // wide: "ABCDE" stops at D, the tail "DE" (10) exceeds the 5 left, and the result is
            // "AB..".
            int n = string.length();
            for (int i=0; i<n; i++) {
                int cw = charWidth(string.charAt(i));
                if (dx + cw <= width - ellipsisWidth) {
                    dx += cw;
                    continue;
                }
                final String tail = string.substring(i);
                int tw = stringWidth(tail);
                if (tw > width - dx) {
                    // When the cut falls at character 0 or 1, only ".." is left.
                    if (i <= 1) {
                        string = "..";
                    } else {
                        string = string.substring(0, i - 1) + "..";
                    }
                }
                break;
            }    
        }
        
        // 0 = left, 1 = centered, 2 = right
        switch(align)
        {
            case 0:
                drawText(g, string, x, y);
                break;

            case 1:
                drawText(g, string, x + (width - stringWidth(string)) / 2, y);
                break;

            case 2:
                drawText(g, string, x + width - stringWidth(string), y);
                break;
        }        
        
    }

    private void drawText(Graphics g, String text, int ox, int oy) {
        int n = text.length();
        for (int i = 0; i < n; i++) {
            ox += drawChar(g, text.charAt(i), ox, oy);
        }
    }

    public final int getHeight() { return height; }
    
    /**
     * Looks up c exactly as given, without the upper-casing that charWidth and drawChar apply.
     */
    public final boolean hasGlyph(char c) { return glyphChars.indexOf(c) != -1; }

    public final String toString() { return "[XFONT " + name + "]"; }
}
