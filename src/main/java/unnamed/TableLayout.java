package unnamed;

/**
 * Collects one seat arrangement's widgets by the ids in row layoutId of TableScreen.seatLayout(),
 * twenty ids at fixed positions. The casts require each id to name a widget of that type.
 */
final class TableLayout {
    public TableWidget leftCard;
    public TableWidget rightCard;
    public TableWidget centerCard;
    public TableWidget extraCard;
    public Label leftSlot;
    public Label rightSlot;
    public TimerTicks seatInfo;
    public TableWidget[] cardSlots;
    public CardView[] playerSlots;
    public PictureArea tableInfo;
    public ChipsDisplay layoutInfo;
    public TableWidget potDisplay;
    public TableWidget dealerButton;
    public Label chipStackA;
    public Label chipStackB;
    public Label chipStackC;
    public TableWidget timerDisplay;
    public TableWidget messageDisplay;
    public final int width;
    public final int height;
    private int originX;
    private int originY;
    private int altOriginX;
    private int altOriginY;

    private TableLayout(TableScreen screen, byte layoutId, byte styleId) {
        ItemList list = TableScreen.contextOf(screen).keyHandler;
        this.leftCard = list.findById(TableScreen.seatLayout()[layoutId][0]);
        this.rightCard = list.findById(TableScreen.seatLayout()[layoutId][1]);
        this.centerCard = list.findById(TableScreen.seatLayout()[layoutId][2]);
        this.extraCard = list.findById(TableScreen.seatLayout()[layoutId][3]);
        this.leftSlot = (Label) list.findById(TableScreen.seatLayout()[layoutId][4]);
        this.rightSlot = (Label) list.findById(TableScreen.seatLayout()[layoutId][5]);
        this.seatInfo = (TimerTicks) list.findById(TableScreen.seatLayout()[layoutId][6]);
        TableWidget[] cardSlots = new TableWidget[2];
        cardSlots[0] = list.findById(TableScreen.seatLayout()[layoutId][7]);
        cardSlots[1] = list.findById(TableScreen.seatLayout()[layoutId][8]);
        this.cardSlots = cardSlots;
        CardView[] playerSlots = new CardView[2];
        playerSlots[0] = (CardView) list.findById(TableScreen.seatLayout()[layoutId][9]);
        playerSlots[1] = (CardView) list.findById(TableScreen.seatLayout()[layoutId][10]);
        this.playerSlots = playerSlots;
        this.tableInfo = (PictureArea) list.findById(TableScreen.seatLayout()[layoutId][11]);
        // Read once at construction, so later changes to the tableInfo bounds are not reflected
        // here.
        this.width = this.tableInfo.bounds.x;
        this.height = this.tableInfo.bounds.y;
        this.layoutInfo = (ChipsDisplay) list.findById(TableScreen.seatLayout()[layoutId][12]);
        // Both origin pairs are captured once: the layoutInfo bounds position and its touchBounds
        // position.
        this.originX = this.layoutInfo.bounds.x;
        this.originY = this.layoutInfo.bounds.y;
        this.altOriginX = this.layoutInfo.touchBounds.x;
        this.altOriginY = this.layoutInfo.touchBounds.y;
        this.potDisplay = list.findById(TableScreen.seatLayout()[layoutId][13]);
        this.dealerButton = list.findById(TableScreen.seatLayout()[layoutId][14]);
        this.chipStackA = (Label) list.findById(TableScreen.seatLayout()[layoutId][15]);
        this.chipStackB = (Label) list.findById(TableScreen.seatLayout()[layoutId][16]);
        this.chipStackC = (Label) list.findById(TableScreen.seatLayout()[layoutId][17]);
        this.timerDisplay = list.findById(TableScreen.seatLayout()[layoutId][18]);
        this.messageDisplay = list.findById(TableScreen.seatLayout()[layoutId][19]);
    }

    TableLayout(TableScreen screen, byte layoutId) {
        this(screen, layoutId, (byte) 0);
    }

    // the alternative origin applies while the first player slot is visible
    static int getLayoutX(TableLayout layout) {
        return layout.playerSlots[0].visible ? layout.altOriginX : layout.originX;
    }

    /**
     * Uses the same rule as getLayoutX, based on whether the first player slot is visible.
     */
    static int getLayoutY(TableLayout layout) {
        return layout.playerSlots[0].visible ? layout.altOriginY : layout.originY;
    }
}
