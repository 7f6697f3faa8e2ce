/*
 * Draws its public text as a bar through the given ButtonStyle, passing false for the third flag
 * and forwarding the selected flag, and reports itself focusable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FontTextItem extends Renderable
{
  public String text;
  private ButtonStyle bar;

  public FontTextItem(ButtonStyle bar)
  {
    this.text = "";

    this.bar = bar;
  }

  public final void render(Graphics g, int x, int y, int w, int h, boolean selected) {
    this.bar.drawBar(g, this.text, false, selected, x, y, w, h);
  }

  public final boolean isFocusable() {
    return true;
  }
}
