/*
 * Draws itself into a given rectangle, told whether it is selected, and reports focusability.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable
{
    public abstract void render(Graphics g, int x, int y, int width, int height, boolean selected);
    public abstract boolean isFocusable();
}
