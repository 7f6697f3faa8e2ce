/*
 * Draws one playing card from a byte value in 0..51: the shared card base, then a suit face image,
 * then the rank label in a suit-coloured glyph font. The suit is the value divided by 13 and the
 * rank is the remainder, and a colour set offset of 0 or 4 selects which four-entry block of
 * faceIndices and suitSprites applies. Placement offsets and label size come from skin strings,
 * parsed once on the first paint that reaches them. The card takes no focus and ignores keys and
 * pointers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardView extends Control {
    /**
     * The default 54 is outside 0..51, so a card painted before setCardValue shows only the debug
     * bounds.
     */
    private byte cardValue = 54;
    private XImage cardBase;
    private int suitShiftX;
    private int suitShiftY;
    private int valueShiftX;
    private int valueShiftY;
    /**
     * -1 marks the skin metrics as not yet read; paintContent reads all six together the first
     * time it gets past the range check.
     */
    private int valueWidth = -1;
    private int valueHeight;
    private int colorSet;

    /**
     * Face component ids, indexed by colorSet + suit: entries 0..3 are the two-colour set, 4..7
     * the four-colour set.
     */
    private static final int[] faceIndices = new int[]{
            76, 77,
            78, 79,
            76, 80,
            78, 81};

    /**
     * Font names for the rank label, indexed exactly like faceIndices, so face and label colour
     * always come from the same entry.
     */
    private static final String[] suitSprites = new String[]{
            "cards_black", "cards_black",
            "cards_red", "cards_red",
            "cards_black", "cards_blue",
            "cards_red", "cards_green"};

    public final String toString() {
        StringBuffer buf = new StringBuffer("XCard | ");
        buf.append(super.toString());
        return buf.toString();
    }

    public CardView(int _id) {
        super(_id);
    }

    /**
     * true selects colour set 0 (two colours) and false selects 4 (four colours). Each set has four
     * entries in faceIndices and suitSprites.
     */
    public final void setTwoColor(boolean value) {
        if (value) {
            colorSet = 0;
        } else {
            colorSet = 4;
        }
        dirty = true;
    }

    public final void setCardValue(byte value) {
        this.cardValue = value;
        dirty = true;
    }

    protected final void paintContent(Graphics g, UiResourceLoader skin) {
        // Only values 0..51 are painted.
        if ((cardValue < 0) || (cardValue >= 52)) {
            super.paintBoundsDebug(g);
            System.out.println("card value = " + cardValue);
            return;
        }

        if (valueWidth == -1) {
            // A skin string that is not a plain integer throws NumberFormatException here and
            // aborts the paint.
            suitShiftX = Integer.parseInt(skin.getString("suit_shift_x"));
            suitShiftY = Integer.parseInt(skin.getString("suit_shift_y"));
            valueShiftX = Integer.parseInt(skin.getString("value_shift_x"));
            valueShiftY = Integer.parseInt(skin.getString("value_shift_y"));
            valueWidth = Integer.parseInt(skin.getString("value_w"));
            valueHeight = Integer.parseInt(skin.getString("value_h"));
        }

        if (cardBase == null) {
            cardBase = skin.getComponentSpec(59);
        }

        // Example: value 27 in the four-colour set gives suit 27 / 13 = 2, index 6, face id 78 and
        // font "cards_red"; the label is rankLabels[27 % 13] = rankLabels[1].
        XImage cardFace = skin.getComponentSpec(faceIndices[colorSet + cardValue / 13]);
        String suitSprite = CardView.suitSprites[colorSet + cardValue / 13];
        GlyphFont sp = ImageCache.getInstance().getFont(suitSprite);

        cardBase.draw(g, bounds.x, bounds.y);
        cardFace.draw(g, bounds.x + suitShiftX, bounds.y + suitShiftY);
        sp.drawString(g, ByteFormat.rankLabels[cardValue % 13],
                bounds.x + valueShiftX, bounds.y + valueShiftY, valueWidth, valueHeight, 0);
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int button) {
        return false;
    }

    public final boolean handlePointer(int x, int y) {
        return false;
    }

}
