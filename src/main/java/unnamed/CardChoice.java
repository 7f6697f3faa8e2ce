/*
 * Left/right selector control that draws an arrow at each edge of its bounds and, between them,
 * either the current option text (mode 1) or a row of four cards (mode 2). Key codes 2 and 5, and
 * pointer taps on an arrow zone, move selectedIndex, queue event 9 and mark the control dirty so
 * it repaints. setMode(2) must run before a mode-2 paint because it creates the cards. setBounds
 * and setMode set layoutDirty so that the next paintContent recomputes the arrow row and the card
 * positions, once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardChoice extends Control {

    /**
     * Display mode: 1 draws the options text, 2 draws four cards, and any other value draws only
     * the two arrows.
     */
    private int mode;
    private GlyphFont textRenderer;
    private String[] options;
    /**
     * Number of selectable indices: the options length after setOptions, or fixed at 2 by
     * setMode(2).
     */
    private int choiceCount;
    private XImage leftArrow;
    private XImage rightArrow;
    public int selectedIndex;
    /**
     * Lets a backward step past index 0 jump to the last index; setMode(1), setMode(2) and
     * setOptions all set it true.
     */
    private boolean wrap;
    private CardView[] cards;
    /**
     * Top of both arrows, cached by paintContent while layoutDirty is set.
     */
    private int arrowY;
    private int cardWidth;
    private int cardHeight;
    /**
     * Set by setBounds and setMode so that the layout math in paintContent runs only after size or
     * mode changes.
     */
    private boolean layoutDirty;

    public final String toString() {
        StringBuffer buf;
        (buf = new StringBuffer("XChoice | ")).append(super.toString());
        return buf.toString();
    }

    /**
     * The card_w and card_h resources must be integer strings, or parseInt throws
     * NumberFormatException while the control is being built.
     */
    public CardChoice(int resId, UiResourceLoader res) {
        super(resId);
        this.leftArrow = res.getComponentSpec(39);
        this.rightArrow = res.getComponentSpec(40);
        this.textRenderer = ImageCache.getInstance().getFont("white");
        this.cardWidth = Integer.parseInt(res.getString("card_w"));
        this.cardHeight = Integer.parseInt(res.getString("card_h"));
    }

    public final void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        this.layoutDirty = true;
    }

    public final boolean isFocusable() {
        return true;
    }

    protected final void paintContent(Graphics g, UiResourceLoader res) {
        int i;
        if(this.layoutDirty) {
            // Centres the arrows vertically; e.g. y 10, height 40 and arrow height 12 give 10 + 20
            // - 6 = 24.
            this.arrowY = this.bounds.y + this.bounds.height / 2 - this.leftArrow.getHeight() / 2;
            if(this.mode == 2) {
                // centre the four cards between the two arrows
                int cardStartX = this.bounds.x + (this.bounds.width - (this.leftArrow.getWidth() << 1) - (this.cardWidth << 2)) / 2 + this.leftArrow.getWidth();
                // E.g. x 0, width 200, arrows 10 wide, cards 30 wide: start = (200 - 20 - 120) / 2
                // + 10 = 40, so the cards span 40 to 160 with a 30 px gap before each arrow.
                for(i = 0; i < 4; ++i) {
                    this.cards[i].setBounds(cardStartX + this.cardWidth * i, this.bounds.y + (this.bounds.height - this.cardHeight) / 2, this.cardWidth, this.cardHeight);
                }
            }
            // Cleared so later paints reuse arrowY and the card bounds until setBounds or setMode
            // sets the flag again.
            this.layoutDirty = false;
        }

        this.leftArrow.draw(g, this.bounds.x, this.arrowY);
        // The right arrow sits flush with the right edge, using its own width.
        this.rightArrow.draw(g, this.bounds.x + this.bounds.width - this.rightArrow.getWidth(), this.arrowY);
        switch(this.mode) {
            case 1:
                // With no options set, mode 1 draws only the arrows.
                if(this.options != null) {
                    // selectedIndex must be a valid index into options here.
                    this.textRenderer.drawString(g, this.options[this.selectedIndex], this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, 1);
                    return;
                }
                break;
            case 2:
                // Needs the cards array created by setMode(2).
                for(i = 0; i < 4; ++i) {
                    // Index 0 shows the four cards in two colours; any other index in four.
                    this.cards[i].setTwoColor(this.selectedIndex == 0);
                    this.cards[i].paint(g, res);
                }
        }
    }

    public final void setSelectedIndex(int idx) {
        // Out-of-range values are ignored: nothing is queued and the control is not marked dirty.
        if(idx >= 0 && idx < this.choiceCount) {
            this.selectedIndex = idx;
        }

    }

    public final boolean handlePointer(int x, int y) {
        if(this.containsPoint(x, y)) {
            // A tap inside the left arrow's width acts as key 2 and a tap inside the right arrow's
            // width acts as key 5. Taps between the arrows, or outside the bounds, return false.
            if(x < this.bounds.x + this.leftArrow.getWidth()) {
                return this.handleKey(2);
            }

            if(x > this.bounds.x + this.bounds.width - this.rightArrow.getWidth()) {
                return this.handleKey(5);
            }
        }

        return false;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        switch(this.mode) {
            case 1:
                this.wrap = true;
                break;
            case 2:
                this.wrap = true;
                // Mode 2 offers two choices, and paintContent reads index 0 as two-colour cards.
                this.choiceCount = 2;
                this.cards = new CardView[4];

                for(int i = 0; i < 4; ++i) {
                    this.cards[i] = new CardView(-1);
                    // Card values 5, 18, 31 and 44, one for each i from 0 to 3.
                    this.cards[i].setCardValue((byte)(5 + i * 13));
                }
        }

        this.layoutDirty = true;
    }

    public final void setOptions(String[] options) {
        this.options = options;
        // options must not be null; the selection restarts at 0 on every new list.
        this.choiceCount = this.options.length;
        this.selectedIndex = 0;
        this.wrap = true;
        this.dirty = true;
    }

    public final boolean handleKey(int cmd) {
        switch(cmd) {
            case 2:
                --this.selectedIndex;
                if(this.selectedIndex < 0) {
                    if(this.wrap) {
                        // E.g. index 0 with 3 choices and wrap on moves to 2; with wrap off it
                        // stays at 0.
                        this.selectedIndex = this.choiceCount - 1;
                    } else {
                        this.selectedIndex = 0;
                    }
                }

                // The event is queued and dirty set even when the index did not change.
                this.queueEvent(9);
                this.dirty = true;
                return true;
            case 5:
                if(this.selectedIndex < this.choiceCount) {
                    // E.g. index 2 with 3 choices gives (2 + 1) % 3 = 0. When choiceCount is 0,
                    // the guard above is false, so the modulo never runs.
                    this.selectedIndex = (this.selectedIndex + 1) % this.choiceCount;
                    if(!this.wrap && this.selectedIndex == 0) {
                        this.selectedIndex = this.choiceCount;
                    }
                }

                this.queueEvent(9);
                this.dirty = true;
                return true;
            // Other keys return false so that the caller can handle them.
            default:
                return false;
        }
    }
}
