package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player turn button with a key shortcut icon, a caption and a text.
 */
public final class TurnButton extends Control {
    private int keyCode;
    private XImage keyIcon;
    private String caption;
    private String text;
    private GlyphFont normalFont = ImageCache.getInstance().getFont("black");
    private GlyphFont currentFont;
    private GlyphFont digitFont = ImageCache.getInstance().getFont("digits_red");
    private ButtonStyle background;
    private int keyDx;
    private int keyDy;
    private int captionDx;
    private int captionDy;
    private int captionW;
    private int captionH;
    private int textDx;
    private int textDy;
    private int textW;
    private int textH;

    /**
     * Description for the debug GUI.
     *
     * @return Component description.
     */
    public final String toString() {
        StringBuffer t = new StringBuffer(" XPlayerTurnButton | ");
        t.append(super.toString());
        return t.toString();
    }

    /**
     * Constructor.
     *
     * @param id This component ID
     * @param g  Resource manager
     */

    public TurnButton(int id, UiResourceLoader g) {
        super(id);
        currentFont = normalFont;
        text = "";
        caption = "";
        background = g.getButtonStyle("big_gold");
        // Layout offsets come from resource strings; a missing or non-numeric entry makes
        // Integer.parseInt throw, and the button is not built.
        keyDx = Integer.parseInt(g.getString("p_btn_key_dx"));
        keyDy = Integer.parseInt(g.getString("p_btn_key_dy"));
        captionDx = Integer.parseInt(g.getString("p_btn_caption_dx"));
        captionDy = Integer.parseInt(g.getString("p_btn_caption_dy"));
        captionW = Integer.parseInt(g.getString("p_btn_caption_w"));
        captionH = Integer.parseInt(g.getString("p_btn_caption_h"));
        textDx = Integer.parseInt(g.getString("p_btn_text_dx"));
        textDy = Integer.parseInt(g.getString("p_btn_text_dy"));
        textW = Integer.parseInt(g.getString("p_btn_text_w"));
        textH = Integer.parseInt(g.getString("p_btn_text_h"));
        // This is -1, which matches none of the shortcut keys, so painting stops after the
        // background until setKeyCode is called.
        keyCode = 0xffffffff;
    }

    /**
     * Sets left corner keyboard shortcut
     *
     * @param k Key code
     */

    public final void setKeyCode(int k) {
        if (keyCode != k) {
            keyCode = k;
            // Dropping the cached icon makes the next paint look up the icon for the new key.
            keyIcon = null;
            dirty = true;
        }
    }

    /**
     * Sets right corner caption.
     *
     * @param c Caption
     */

    public final void setCaption(String c) {
        caption = c;
        dirty = true;
    }

    /**
     * Sets bottom text
     *
     * @param t     Text
     * @param digit true to draw the text with the digit font
     */

    public final void setText(String t, boolean digit) {
        // The digit flag picks the font for the bottom text only; the caption always uses the
        // normal font.
        text = t;
        if (digit) {
            currentFont = digitFont;
        } else {
            currentFont = normalFont;
        }

        dirty = true;
    }

    /**
     * Renderer
     *
     * @param cg Graphics
     * @param g  Resource manager
     */

    protected final void paintContent(Graphics cg, UiResourceLoader g) {
        background.drawBar(cg, "", false, highlighted, bounds.x, bounds.y, bounds.width, bounds.height);


        // The icon is resolved once per key code. Codes 49 to 51 are the characters '1' to '3';
        // any other code returns here, so neither caption nor text is drawn.
        if (keyIcon == null) {
            switch (keyCode) {
                case 49:
                    keyIcon = g.getComponentSpec(83);
                    break;
                case 50:
                    keyIcon = g.getComponentSpec(84);
                    break;
                case 51:
                    keyIcon = g.getComponentSpec(85);
                    break;
                default:
                    System.out.println("Key shortcut not set!");
                    return;
            }
        }

        keyIcon.draw(cg, bounds.x + keyDx, bounds.y + keyDy);

        normalFont.drawString(cg, caption, bounds.x + captionDx, bounds.y + captionDy, captionW, captionH, 0);
        // The caption is drawn unconditionally, the text only when it is not null.
        if (text != null) {
            currentFont.drawString(cg, text, bounds.x + textDx, bounds.y + textDy, textW, textH, 0);
        }

    }

    /**
     * Override, this control can be focused
     *
     * @return always true
     */

    public final boolean isFocusable() {
        return true;
    }

    /**
     * Key handler.
     *
     * @param k Key value.
     * @return true if the key pushed the button
     */

    public final boolean handleKey(int k) {
        // Key 8 always pushes the button; a digit key pushes it only when it equals the assigned
        // shortcut.
        switch (k) {
            case 8:
                queueEvent(3);
                return true;
            case 49:
            case 50:
            case 51:
                if (k == keyCode) {
                    queueEvent(3);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Pointer handler.
     *
     * @param x Pointer X.
     * @param y Pointer Y.
     * @return true if the button was pushed
     */

    public final boolean handlePointer(int x, int y) {
        // Only taps inside the button bounds push it and are consumed.
        if (containsPoint(x, y)) {
            queueEvent(3);
            return true;
        }
        return false;
    }

}
