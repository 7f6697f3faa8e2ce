/*
 * Draws a fixed string with its GlyphFont at alignment 0, ignoring the selected flag, and is not
 * focusable, so a tap on it in a TableEx queues no event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem extends Renderable
{
  public String text;

  private GlyphFont style;

  public TextItem(GlyphFont fnt, String txt)
  {
    this.text = txt;
    this.style = fnt;
  }

  public final void render(Graphics g, int x, int y, int w, int h, boolean selected) {
    this.style.drawString(g, this.text, x, y, w, h, 0);
  }

  public final boolean isFocusable() {
    return false;
  }
}
