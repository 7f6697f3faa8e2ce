package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.TabControl;
import unnamed.TableEx;
import unnamed.TextItem;
import unnamed.XScrollbar;

/** Game types by tab, rooms (skipped when there is one), tables with live refresh, BACK walks up. */
public class LobbyTest {

    @Test
    public void lobbyWalksDownAndBackUp() throws Exception {
        freshLogin();
        key(FIRE); // PLAY
        awaitScreen("gametypes");
        TabControl tabs = (TabControl) w(179);
        int[] rows = new int[3];
        for (int i = 0; i < 3; i++) {
            rows[i] = ((TableEx) tabs.tabs[i].getItem(0)).rowCount;
        }
        assertArrayEquals("limit, pot-limit, no-limit game types", new int[] {2, 1, 2}, rows);

        key(DOWN); // onto the first row
        menu(true, "SELECT_LABEL"); // limit 1/2 has a single room: straight to its tables
        awaitScreen("tables");
        assertEquals(11, ctl().model.lobby.selectedRoom.roomId);
        TableEx tables = (TableEx) w(190);
        assertEquals(2, tables.rowCount);
        awaitText(188, " ");
        String seated = ((TextItem) tables.cells[1][tables.getSelectedRow()]).text;
        assertEquals("seated count and names", seated, text(188).trim().split(" ").length + "/10");
        Object shown = field(screen(), "tables");
        await("the table list refreshed", 15000, () -> field(screen(), "tables") != shown);
        menu(false, "BACK");
        awaitScreen("gametypes");

        key(UP);
        key(LEFT); // wraps to the no-limit tab
        assertEquals(2, ((TabControl) w(179)).selectedIndex);
        key(DOWN);
        menu(true, "SELECT_LABEL"); // no-limit 1/2 has two rooms
        awaitScreen("rooms");
        assertEquals(2, ((TableEx) w(189)).rowCount);
        key(DOWN);
        menu(true, "SELECT_LABEL");
        awaitScreen("tables");
        assertEquals(42, ctl().model.lobby.selectedRoom.roomId);
        menu(false, "BACK");
        awaitScreen("rooms");
        menu(false, "BACK");
        awaitScreen("gametypes");
        menu(false, "BACK");
        awaitScreen("mainmenu");
    }

    /** An empty game-type tab and a room without tables: select, join and the track tap do nothing; new tables show. */
    @Test
    @SuppressWarnings("unchecked")
    public void emptyListsIgnoreSelectAndFillWhenTablesCome() throws Exception {
        restart(); // the server's lists below change for this test only
        List<Object> modes = (List<Object>) field(server, "modes");
        List<Object> lounge = (List<Object>) field(((List<?>) field(server, "rooms")).get(0), "tables");
        List<Object> loungeTables = new ArrayList<Object>(lounge);
        Object potLimit;
        synchronized (server) {
            potLimit = modes.remove(2);
            lounge.clear();
        }
        try {
            login(newUser(), "pass");
            awaitScreen("mainmenu");
            key(FIRE); // PLAY
            awaitScreen("gametypes");
            key(RIGHT); // the pot-limit tab: no game types
            TableEx empty = (TableEx) ((TabControl) w(179)).tabs[1].getItem(0);
            assertEquals(0, empty.rowCount);
            key(DOWN);
            key(FIRE); // select on the empty tab
            XScrollbar bar = (XScrollbar) field(empty, "scrollBar");
            tap(bar.bounds.x + bar.bounds.width / 2, bar.bounds.y + bar.bounds.height / 2); // the track of an empty range
            key(UP);
            key(LEFT);
            key(DOWN);
            menu(true, "SELECT_LABEL"); // limit 1/2: its one room has no tables
            awaitScreen("tables");
            TableEx tables = (TableEx) w(190);
            assertEquals(0, tables.rowCount);
            key(FIRE); // join: there is no table
            assertFalse(visible(113));
            synchronized (server) {
                lounge.addAll(loungeTables);
            }
            await("the tables of the refreshed list", 15000, () -> tables.rowCount == 2);
            menu(false, "BACK");
            awaitScreen("gametypes");
        } finally {
            synchronized (server) {
                modes.add(2, potLimit);
                lounge.clear();
                lounge.addAll(loungeTables);
            }
        }
    }
}
