/*
 * Lists the rooms of the lobby's selected category in table widget 189 and moves on to the table
 * list for the chosen room. If a room's tables are not yet in the lobby, choosing it switches to
 * loading state 1, which offers only a cancel option, and getDefaultMessage then polls until the
 * tables appear. The cursor row is saved in the model under the screen name on hide and restored
 * when the screen is ready.
 */
package unnamed;

public final class RoomListScreen extends BaseScreen {
    private RoomInfo[] rooms;
    /**
     * Indexed by state, and each entry is the item set passed to setDetails. State 0 offers select
     * (-5) and back (-2), and state 1 offers only cancel (-3).
     */
    private PlayerSlot[][][] menuItems;
    private int state;
    private int selectedRoomIndex;

    public RoomListScreen(AppController controller) {
        super(controller, "rooms");

        UiResourceLoader resources = controller.midlet.getResources();
        this.menuItems = new PlayerSlot[][][]{{{new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("SELECT_LABEL"), -5)}, {
                new ValueItem().setTextAndIndex(resources.getString("BACK"), -2)}},
                {new PlayerSlot[0], {new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), -3)}}};
    }

    protected final void onHide() {
        // Saves the highlighted row so onReady can put the cursor back when the screen returns.
        TableEx table = (TableEx) this.game.keyHandler.findById(189);
        this.game.model.put(this.name, new Integer(table.getSelectedRow()));
    }

    protected final void onReady() {
        TableEx table = (TableEx) this.game.keyHandler.findById(189);
        Integer position = (Integer) this.game.model.get(this.name);
        if (position != null) {
            table.moveCursorTo(position.intValue());
        }
    }

    private void switchState(int nextState) {
        this.state = nextState;
        // Only states 0 and 1 exist, because menuItems has exactly two entries.
        this.setDetails(this.menuItems[this.state]);
        switch (this.state) {
            case 0: {
                this.disableMainButtons();
                break;
            }
            case 1: {
                this.enableMainButtons();
                this.setMainText(this.game.midlet.getResources().getString("DLOADING_TABLES"));
                break;
            }
        }

    }

    protected final String getMessageFor(int key) {
        switch (key) {
            // Both -1 and -5 choose the highlighted row; onShow maps code 3 of widget 189 to -1.
            case -1:
            case -5: {
                this.selectedRoomIndex = ((TableEx) this.game.keyHandler.findById(189)).getSelectedRow();
                Lobby lobby = this.game.model.lobby;
                // the tables of this room are not loaded yet
                if (lobby.getTables(lobby.selectedCategory.ticketId, this.rooms[this.selectedRoomIndex].roomId) == null) {
                    this.switchState(1);
                    // Breaking out of the switch returns null, so the screen stays put and shows
                    // the loading text.
                    break;
                }
                lobby.selectedRoom = this.rooms[this.selectedRoomIndex];
                return "tables";
            }
            case -2: {
                return "gametypes";
            }
            // Cancel only returns to state 0; it does not clear selectedRoomIndex.
            case -3: {
                this.switchState(0);
                break;
            }
        }

        return null;
    }

    protected final String getDefaultMessage() {
        if (!this.game.model.connection.connected) {
            return "disconnected";
        }
        // While loading, this checks the lobby on every call and records the selected room once
        // its tables exist, then goes to the tables.
        if (this.state == 1) {
            Lobby lobby = this.game.model.lobby;
            if (lobby.getTables(lobby.selectedCategory.ticketId, this.rooms[this.selectedRoomIndex].roomId) == null) {
                return null;
            }
            lobby.selectedRoom = this.rooms[this.selectedRoomIndex];
            return "tables";
        }
        return null;
    }

    protected final void onUnhandledKey(int keyCode) {
    }

    protected final void onShow() {
        // Rooms are fetched again on every show, so the list reflects the lobby's current data for
        // the selected category.
        this.game.keyHandler.findById(189).putMapping(3, -1);
        this.rooms = this.game.model.lobby.getRooms(this.game.model.lobby.selectedCategory.ticketId);
        TableEx tableUi = (TableEx) this.game.keyHandler.findById(189);
        int selectedIndex = tableUi.getSelectedRow();
        tableUi.clearRows();
        // Rows are added inside a batch, which endBatch closes after the cursor has been placed.
        tableUi.batching = true;
        for (int i = 0; i < this.rooms.length; ++i) {
            TextItem roomName = new TextItem(ImageCache.getInstance().getFont("white"), this.rooms[i].name);
            TextItem roomInfo = new TextItem(ImageCache.getInstance().getFont("white"), "" + this.rooms[i].info);
            Renderable[] rowData = new Renderable[]{roomName, roomInfo};
            tableUi.addRow(rowData);
        }
        // The previous row is kept only if it still exists. For example, row 4 with only 3 rooms
        // leaves the cursor where clearRows put it.
        if (selectedIndex >= 0 && selectedIndex < this.rooms.length) {
            tableUi.moveCursorTo(selectedIndex);
        }
        tableUi.endBatch();
        // Each show starts in idle state 0, even if the screen was left while loading.
        this.switchState(0);
    }
}
