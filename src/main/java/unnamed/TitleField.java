/*
 * Button that draws an inner CheckBox over its right five sixths, with the check box carrying the
 * label text and the renderer's secondary font. Changing the bounds, text or renderer clears
 * titleDrawn, so the check box is repositioned on the next paint rather than at once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleField extends XButton {

    CheckBox titleBox;
    private boolean titleDrawn;

    public TitleField() {
        super(-1);
        this.titleBox = new CheckBox(-1, null);
    }

    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        titleDrawn = false;
    }

    public final void setText(String text) {
        this.titleBox.label = text;
        titleDrawn = false;
    }

    public final String getText() {
        return this.titleBox.label;
    }

    public final void setRenderer(ButtonStyle r) {
        super.setRenderer(r);
        this.titleBox.labelFont = r.getSecondaryFont();
        this.titleDrawn = false;
    }

    protected final void paintContent(Graphics g, UiResourceLoader r) {
        super.paintContent(g, r);

        if (!titleDrawn) {
            renderer.getSecondaryFont().stringWidth(titleBox.label);
            // Example: bounds at x 0 with width 120 place the check box at x 20 with width 100 and
            // full height.
            titleBox.setBounds(bounds.x + bounds.width / 6, bounds.y, (bounds.width * 5) / 6, bounds.height);
            this.titleDrawn = true;
        }

        titleBox.paint(g, r);
    }
}
