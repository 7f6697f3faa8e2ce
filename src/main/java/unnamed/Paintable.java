/*
 * Declares a single paint operation on an LCDUI Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Paintable {
    public void paint( Graphics g );
}
