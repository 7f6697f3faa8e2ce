/*
 * Each row shows "TABLE" plus the table id and a players/10 count. A refresh keeps the cursor on
 * the same table id when it is still listed. Event 6 fills a text box with the names of the
 * selected table's players. The selected row is saved in the game context on hide and restored on
 * ready.
 */
package unnamed;

/**
 * Lists the tables of the selected category and room. Stage 0 is browsing; stage 1 waits after a
 * join request until the session has the joined table.
 */
public final class TableListScreen extends BaseScreen {

    private int stage;
    /**
     * The last array taken from the lobby, compared by reference to spot a new list.
     */
    private TableStats[] tables;

    public TableListScreen(AppController controller) {
        super(controller, "tables");
        UiResourceLoader ui = controller.midlet.getResources();
        // Stage 0 offers select (-5) and back (-2); stage 1 offers only cancel (-3).
        softKeys = new PlayerSlot[][][] {
            { {new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("SELECT_LABEL"), - 5)}, {new ValueItem().setTextAndIndex(ui.getString("BACK"), - 2)}},
            { {}, {new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), - 3)}}
        };
    }

    protected String getMessageFor(int itemID) {
        switch (itemID) {
            case -5:
            case -1:
                // A room without tables has no row to join.
                if (((TableEx) game.keyHandler.findById(190)).getSelectedRow() != - 1) {
                    setStage(1);
                }
            break;

            case -4:
                showPlayers();
            break;

            // Cancel clears the join flag. If a table is open, it sends a TableCommand
            // with code 0x1F and drops the table before returning to browsing.
            case -3:
                Lobby lobby = game.model.lobby;
                lobby.joinPending = false;
                if (lobby.table != null) {
                    lobby.client.commandQueue.addListener(new TableCommand((byte) 0x1F));
                    lobby.table = null;
                }
                setStage(0);
            break;

            case -2:
                // Back returns to the room list when the category has more than one room, and to
                // game types otherwise.
                if (game.model.lobby.getRooms(game.model.lobby.selectedCategory.ticketId).length > 1) {
                    return "rooms";
                }
                return "gametypes";
        }
        return null;
    }

    private void showPlayers() {
        TableEx tableEx = (TableEx) game.keyHandler.findById(190);
        MultilineItem multilineItem = (MultilineItem) game.keyHandler.findById(188);
        // With no selection or an out-of-range row, such as on an empty list, the names are
        // cleared.
        if (tableEx.getSelectedRow() >= tables.length || tableEx.getSelectedRow() < 0) {
            multilineItem.setText("");
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        NamedAmount[] players;
        // A table with null players shows empty text; names are joined with a space, with a
        // trailing space after the last one.
        if ((players = tables[tableEx.getSelectedRow()].players) != null) {
            for (int i = 0; i < players.length; i++) {
				stringBuffer.append(players[i].name).append(' ');
            }
        }
        multilineItem.setText(stringBuffer.toString());
    }

    private void setStage(int stage) {
        this.stage = stage;
        setDetails(softKeys[this.stage]);
        switch (this.stage) {
            case 0:
                disableMainButtons();
            break;

            case 1:
                TableEx table = (TableEx) game.keyHandler.findById(190);
                // Joins the table at the selected row; the check before setStage(1) makes sure a
                // row is selected.
                game.model.lobby.joinTable(tables[table.getSelectedRow()].tableId);
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DVERIFYING_DATA"));
            break;
        }
    }

    protected void onUnhandledKey(int keyCode) {
    }

    /**
     * Event 3 maps to the join action (-1) and event 6 to the name refresh (-4). The table list is
     * reloaded on every show, and the screen always starts in the browsing stage.
     */
    protected void onShow() {
        game.keyHandler.findById(190).putMapping(3, - 1);
        game.keyHandler.findById(190).putMapping(6, - 4);
        Lobby session = game.model.lobby;
        tables = session.getTables(session.selectedCategory.ticketId, session.selectedRoom.roomId);
        fillTables(tables);
        showPlayers();
        setStage(0);
    }

    protected void onHide() {
        TableEx table = (TableEx) game.keyHandler.findById(190);
        // The row is boxed as an Integer under this screen's name and read back by onReady.
        game.model.put(name, new Integer(table.getSelectedRow()));
    }

    protected void onReady() {
        Integer selectedRow;
        TableEx table = (TableEx) game.keyHandler.findById(190);
        if ((selectedRow = (Integer) game.model.get(name)) != null) {
            table.moveCursorTo(selectedRow.intValue());
        }
    }

    private void fillTables(TableStats[] tables) {
        TableEx tableEx;
        // The row is read before clearRows. It is kept if it is still in range, otherwise the
        // cursor goes to row 0; for example, row 5 with 3 tables becomes 0.
        int selectedRow = (tableEx = (TableEx) game.keyHandler.findById(190)).getSelectedRow();
        tableEx.clearRows();
        tableEx.batching = true;
        for (int i = 0; i < tables.length; i++) {
            TextItem handLabel = new TextItem(ImageCache.getInstance().getFont("white"), new StringBuffer().append(game.midlet.getResources().getString("TABLE")).append(tables[i].tableId).toString());
            TextItem count = new TextItem(ImageCache.getInstance().getFont("white"), "");
            int playerCount = 0;
            if (tables[i].players != null) {
            	playerCount = tables[i].players.length;
            }
            // The count is always shown out of a fixed 10.
            count.text = new StringBuffer().append(playerCount).append("/10").toString();
            tableEx.addRow(new Renderable[] {handLabel, count});
        }
        if (selectedRow >= 0 && selectedRow < tables.length) {
            tableEx.moveCursorTo(selectedRow);
        } else {
            tableEx.moveCursorTo(0);
        }
        tableEx.endBatch();
    }

    /**
     * Polled while the screen is shown. In stage 0 it picks up a fresh table list; in stage 1 it
     * moves to the game once the table is open.
     */
    protected String getDefaultMessage() {
        if (!game.model.connection.connected) {
            return "disconnected";
        }
        switch (stage) {
            case 0:
                Lobby session = game.model.lobby;
                TableStats[] newTables;
                // A different array means a new list. fillTables first keeps the cursor by row
                // index, and the loop below then moves it to the same table id. For example, if id
                // 42 was on row 2 and is now on row 0, the cursor goes to 0; if 42 is gone, the
                // cursor goes to row 0.
                if ((newTables = session.getTables(session.selectedCategory.ticketId, session.selectedRoom.roomId)) != tables) {
                    TableEx table = (TableEx) game.keyHandler.findById(190);
                    // Reads the id from the old array before it is replaced; -1 stands for no
                    // selection.
                    long curTableId = table.getSelectedRow() == - 1 ? - 1 : tables[table.getSelectedRow()].tableId;
                    tables = newTables;
                    fillTables(tables);
                    for (int i = 0; i < tables.length; i++) {
                        if (tables[i].tableId == curTableId) {
                            table.moveCursorTo(i);
                            return null;
                        }
                    }
                    table.moveCursorTo(0);
                }
            break;

            case 1:
                // Waits until the lobby holds the joined table, then goes to the game.
                if (game.model.lobby.table != null) {
                    return "game";
                }
            break;
        }
        return null;
    }

    private PlayerSlot[][][] softKeys;
}
