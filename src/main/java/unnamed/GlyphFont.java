/*
 * Contract for a font that measures and draws text itself. It gives character, string and
 * char-array widths, draws one character or a string aligned in a box, and reports line height and
 * whether it has a glyph for a character.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface GlyphFont {

    int charWidth(char ch);
    int stringWidth(String str);
    int charsWidth(char[] ch, int len);

    int drawChar(Graphics g,
                 char ch,
                 int x, int y);

    void drawString(Graphics g,
                    String text,
                    int x,
                    int y,
                    int width, int height,
                    int align);

    int getHeight();

    boolean hasGlyph(char ch);

}
