/*
 * Gathers the widgets for one seat on the table screen, finding each by id in the screen's item
 * list. The ids come from row layoutId of TableScreen.seatLayout(), with columns 0 to 19 in a
 * fixed role order. It also keeps the seat background's position as buttonX and buttonY, plus two
 * bet chip origins. getLayoutX and getLayoutY choose between those origins by whether the seat's
 * first card is visible.
 */
package unnamed;

final class TableLayout {
    public TableWidget emptySeat;
    public TableWidget joinHint;
    public TableWidget allInLabel;
    public TableWidget outLabel;
    public Label nameLabel;
    public Label stackLabel;
    public TimerTicks timer;
    public TableWidget[] cardBacks;
    public CardView[] cards;
    public PictureArea seatBackground;
    public ChipsDisplay betChips;
    public TableWidget dealtMarker;
    public TableWidget dealerButton;
    public Label actionLabel;
    public Label actionTitle;
    public Label actionAmount;
    public TableWidget bubble;
    public TableWidget bubbleTail;
    public final int buttonX;
    public final int buttonY;
    /**
     * Private and readable only through the static getLayoutX and getLayoutY.
     */
    private int originX;
    private int originY;
    private int altOriginX;
    private int altOriginY;

    /**
     * Casts require the widgets in columns 4 to 6, 9 to 12 and 15 to 17 to have the declared
     * types; a mismatch throws ClassCastException. seatBackground and betChips must be found,
     * because their bounds are read straight away.
     */
    private TableLayout(TableScreen screen, byte layoutId, byte styleId) {
        ItemList list = TableScreen.contextOf(screen).keyHandler;
        // Each column index stands for one role, so the seatLayout rows and these column numbers
        // must stay in step.
        this.emptySeat = list.findById(TableScreen.seatLayout()[layoutId][0]);
        this.joinHint = list.findById(TableScreen.seatLayout()[layoutId][1]);
        this.allInLabel = list.findById(TableScreen.seatLayout()[layoutId][2]);
        this.outLabel = list.findById(TableScreen.seatLayout()[layoutId][3]);
        this.nameLabel = (Label) list.findById(TableScreen.seatLayout()[layoutId][4]);
        this.stackLabel = (Label) list.findById(TableScreen.seatLayout()[layoutId][5]);
        this.timer = (TimerTicks) list.findById(TableScreen.seatLayout()[layoutId][6]);
        // The two card backs come from columns 7 and 8, and the face-up cards from columns 9 and
        // 10.
        TableWidget[] cardBacks = new TableWidget[2];
        cardBacks[0] = list.findById(TableScreen.seatLayout()[layoutId][7]);
        cardBacks[1] = list.findById(TableScreen.seatLayout()[layoutId][8]);
        this.cardBacks = cardBacks;
        CardView[] cards = new CardView[2];
        cards[0] = (CardView) list.findById(TableScreen.seatLayout()[layoutId][9]);
        cards[1] = (CardView) list.findById(TableScreen.seatLayout()[layoutId][10]);
        this.cards = cards;
        this.seatBackground = (PictureArea) list.findById(TableScreen.seatLayout()[layoutId][11]);
        // Read once at construction, so later changes to the seatBackground bounds are not reflected
        // here.
        this.buttonX = this.seatBackground.bounds.x;
        this.buttonY = this.seatBackground.bounds.y;
        this.betChips = (ChipsDisplay) list.findById(TableScreen.seatLayout()[layoutId][12]);
        // Both origin pairs are captured once: the betChips bounds position and its touchBounds
        // position.
        this.originX = this.betChips.bounds.x;
        this.originY = this.betChips.bounds.y;
        this.altOriginX = this.betChips.touchBounds.x;
        this.altOriginY = this.betChips.touchBounds.y;
        this.dealtMarker = list.findById(TableScreen.seatLayout()[layoutId][13]);
        this.dealerButton = list.findById(TableScreen.seatLayout()[layoutId][14]);
        this.actionLabel = (Label) list.findById(TableScreen.seatLayout()[layoutId][15]);
        this.actionTitle = (Label) list.findById(TableScreen.seatLayout()[layoutId][16]);
        this.actionAmount = (Label) list.findById(TableScreen.seatLayout()[layoutId][17]);
        this.bubble = list.findById(TableScreen.seatLayout()[layoutId][18]);
        this.bubbleTail = list.findById(TableScreen.seatLayout()[layoutId][19]);
    }

    /**
     * Layouts are built with style 0.
     */
    TableLayout(TableScreen screen, byte layoutId) {
        this(screen, layoutId, (byte) 0);
    }

    // the alternative origin applies while the seat's first card is visible
    static int getLayoutX(TableLayout layout) {
        // cards[0] must have been found, or this read throws.
        return layout.cards[0].visible ? layout.altOriginX : layout.originX;
    }

    /**
     * Uses the same rule as getLayoutX, based on whether the seat's first card is visible.
     */
    static int getLayoutY(TableLayout layout) {
        return layout.cards[0].visible ? layout.altOriginY : layout.originY;
    }
}
