/*
 * Game-type picker that fills three tabs with the lobby's category-0 game modes, each labelled
 * stake/pot. Choosing one asks the lobby for its rooms. With several rooms it leads to "rooms".
 * With one room it fetches that room's tables and leads to "tables". Until the data arrives, stage
 * 1 or 2 shows a loading text and getDefaultMessage is polled to move on. The tab and row are
 * saved in the game context on hide and restored on ready.
 */
package unnamed;

import java.util.Hashtable;

public final class GametypeListScreen extends BaseScreen implements SelectListener {

    /**
     * 0 means browsing, 1 means waiting for rooms and 2 means waiting for tables. It also indexes
     * softKeys.
     */
    private int stage;
    private Wager selectedType;
    private RoomInfo selectedRoom;

    public GametypeListScreen(AppController controller) {
        super(controller, "gametypes");
        UiResourceLoader ui = controller.midlet.getResources();
        // Stage 0 offers select (-5) and back (-2). Stages 1 and 2 offer only cancel (-3).
        softKeys = new PlayerSlot[][][] {
            { { new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("SELECT_LABEL"), - 5)}, { new ValueItem().setTextAndIndex(ui.getString("BACK"), - 2)}},
            { { }, {new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), - 3)}},
            { { }, {new ValueItem().setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), - 3)}}
        };
    }

    /**
     * Kind 0 goes to the limit tab (0), kind 1 to the pot-limit tab (1) and kind 2 to the no-limit
     * tab (2). Types of any other kind or category are skipped.
     */
    protected void onShow() {
        Wager[] categories;
		categories = game.model.lobby.getGameModes();
        TabControl tabs = (TabControl) game.keyHandler.findById(179);
        for (int i = 0; i < tabs.tabCount; i++) {
            tabs.tabs[i].listener = this;
        }
        TableEx limitTab = (TableEx) tabs.tabs[0].getItem(0);
        TableEx noLimitTab = (TableEx) tabs.tabs[2].getItem(0);
        TableEx potLimitTab = (TableEx) tabs.tabs[1].getItem(0);
        // Rows are added in batch mode, which each table closes with endBatch once all rows are
        // added.
        limitTab.batching = true;
        noLimitTab.batching = true;
        potLimitTab.batching = true;
        for (int i = 0; i < categories.length; i++) {
            Wager category = categories[i];
            // Only category 0 modes are listed.
            if (category.category != 0) {
                continue;
            }
            TableEx tab = null;
            switch (category.kind) {
                case 0:
                    tab = limitTab;
                break;

                case 1:
                    tab = potLimitTab;
                break;

                case 2:
                    tab = noLimitTab;
                break;
            } 
            if (tab != null) {
                FontTextItem item = new FontTextItem(game.midlet.getResources().getButtonStyle("blue"));
                item.text = new StringBuffer().append(ItemList.formatChips(category.stake)).append("/").append(ItemList.formatChips(category.pot)).toString();
                // Maps each row's label back to its Wager so that selection can recover it.
                itemMap.put(item, category);
                tab.addRow(new Renderable[] { item });
            }
        }

        limitTab.endBatch();
        noLimitTab.endBatch();
        potLimitTab.endBatch();
        // Event 3 (fire) on any tab triggers the select action (-1).
        limitTab.putMapping(3, - 1);
        noLimitTab.putMapping(3, - 1);
        potLimitTab.putMapping(3, - 1);
        setStage(0);
    }

    private void setStage(int stage) {
        this.stage = stage;
        setDetails(softKeys[this.stage]);
        switch (this.stage) {
            case 0:
                disableMainButtons();
            break;

            case 1:
                // The result is discarded here; getDefaultMessage calls getRooms again and
                // continues once it returns non-null.
                game.model.lobby.getRooms(selectedType.ticketId);
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DLOADING_ROOMS"));
            break;

            case 2:
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DLOADING_TABLES"));
            break;
        }
    }

    protected String getMessageFor(int itemID) {
        switch (itemID) {
            // Select falls through to the fire action only when the selected tab's item is a table
            // with a selected row.
            case -5:
                TabControl tabs = (TabControl) game.keyHandler.findById(179);
                TableEx current = (TableEx) tabs.getSelectedTab().getSelectedItem();
                if (current == null || current.getSelectedRow() == - 1) {
                    return null;
                }

            case -1:
                tabs = (TabControl) game.keyHandler.findById(179);
                int tabIndex = tabs.selectedIndex;
                TableEx list = (TableEx) tabs.tabs[tabIndex].getItem(0);
                // An empty tab has no row to select.
                if (list.getSelectedRow() == - 1) {
                    return null;
                }
                // Recovers the Wager from the first cell of the selected row through itemMap.
                selectedType = (Wager) itemMap.get((0 < list.cells.length && list.getSelectedRow() < list.rowCount ? list.cells[0][list.getSelectedRow()] : null));
                RoomInfo[] rooms;
                // If rooms are already available it proceeds at once; otherwise it waits in stage
                // 1.
                if ((rooms = game.model.lobby.getRooms(selectedType.ticketId)) != null) {
                    return chooseRoom(rooms);
                }
                setStage(1);
            break;

            case -3:
                setStage(0);
            break;

            case -2:
                return "mainmenu";
        }
        return null;
    }

    /**
     * Several rooms lead to the room list. A single room is selected directly, and if its tables
     * are available, the category and room are recorded and the screen goes to "tables". Otherwise
     * it waits in stage 2.
     */
    private String chooseRoom(RoomInfo[] rooms) {
        if (rooms.length > 1) {
            game.model.lobby.selectedCategory = selectedType;
            return "rooms";
        }
        selectedRoom = rooms[0];
        if (game.model.lobby.getTables(selectedType.ticketId, selectedRoom.roomId) != null) {
            game.model.lobby.selectedCategory = selectedType;
            game.model.lobby.selectedRoom = selectedRoom;
            return "tables";
        }
        setStage(2);
        return null;
    }

    protected String getDefaultMessage() {
        // A lost connection takes precedence over any stage.
        if (!game.model.connection.connected) {
            return "disconnected";
        }
        RoomInfo[] rooms;
        switch (stage) {
            case 1:
                // Stage 1 keeps retrying until the rooms arrive.
                if ((rooms = game.model.lobby.getRooms(selectedType.ticketId)) != null) {
                    return chooseRoom(rooms);
                }
            break;

            case 2:
                // Stage 2 keeps retrying until the tables arrive, then records the choice before
                // leaving.
                if (game.model.lobby.getTables(selectedType.ticketId, selectedRoom.roomId) != null) {
                    game.model.lobby.selectedCategory = selectedType;
                    game.model.lobby.selectedRoom = selectedRoom;
                    return "tables";
                }
            break;
        }
        return super.getDefaultMessage();
    }

    protected void onUnhandledKey(int keyCode) {
    }

    protected void onHide() {
        TabControl tabs = (TabControl) game.keyHandler.findById(179);
        int tabIndex = tabs.selectedIndex;
        TableEx list = (TableEx) tabs.tabs[tabIndex].getItem(0);
        int[] index = new int[] {tabIndex, list.getSelectedRow()};
        // Saves [tab index, row] under this screen's name; the row can be -1 on an empty tab.
        game.model.put(name, index);
    }

    protected void onReady() {
        int[] index;
        if ((index = (int[]) game.model.get(name)) != null) {
            TabControl tabs = (TabControl) game.keyHandler.findById(179);
            // Restores the saved tab, focuses its first item, then moves the cursor to the saved
            // row.
            tabs.selectTab(index[0]);
            tabs.getSelectedTab().setSelectedIndex(0);
            ((TableEx) tabs.tabs[index[0]].getItem(0)).moveCursorTo(index[1]);
        }
    }

    /**
     * Moving backward (1) selects the last row and forward (2) the first. Nothing happens when
     * itemIndex is -1.
     */
    public void onSelect(TabGroup tabGroup, int itemIndex, int direction) {
        if (itemIndex != - 1) {
            switch (direction) {
                case 1:
                    TableEx table = (TableEx) tabGroup.getItem(0);
                    table.moveCursorTo(table.rowCount - 1);
                break;

                case 2:
                    table = (TableEx) tabGroup.getItem(0);
                    table.moveCursorTo(0);
                return;
            }
        }
    }

    private PlayerSlot[][][] softKeys;
    private final Hashtable itemMap = new Hashtable();
}
