package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.HandAction;
import unnamed.ItemList;
import unnamed.PlayerInfo;
import unnamed.PokerTable;

/** At the table, each test at a table of its own so that seats left behind do not meet. */
public class TableTest {

    /** Watch, seat, buy-in mistakes, and more play money from the buy-in form. */
    @Test
    public void watchThenTakeASeatAndGetMoreMoney() throws Exception {
        String user = freshLogin();
        watch(0, 0, 0, 112);
        PokerTable t = table();
        await("the two bots seated", () -> countSeated(t) >= 2);
        for (int i = 0; i < t.config.playerCount; i++) {
            if (t.seats[i] != null) {
                final int s = i;
                await("seat " + s + " name and stack", () -> t.seats[s].name.equals(text(seatId(s, 4)))
                        && text(seatId(s, 5)).length() > 0);
            }
        }
        assertTrue(visible(405)); // pot

        int seat = openBuyIn();
        assertEquals(ItemList.formatChipsGrouped(t.minBuyIn, false), text(120));
        assertEquals(ItemList.formatChipsGrouped(t.maxBuyIn, false), text(122));
        assertEquals(ItemList.formatChipsGrouped(100000, true), text(124));

        key('#'); // get more play money: the balance is too high yet
        awaitText(115, str("DMUST_HAVE_LESS_1000"));
        key(FIRE);
        await("the form again", () -> visible(130) && !visible(115));

        set(account(user), "money", 50000L);
        key('#');
        awaitText(115, str("DPLAY_MONEY_ADDED"));
        key(FIRE);
        await("the grown balance", () -> visible(130) && text(124).equals(ItemList.formatChipsGrouped(200000, true)));
        key('#'); // again at once: too soon
        awaitText(115, str("DASK_MORE_5_MINUTES"));
        key(FIRE);
        await("the form again", () -> visible(130) && !visible(115));

        fillNumber(130, "1");
        key(FIRE);
        awaitText(115, str("DLESS_MIN_BUY_IN"));
        key(FIRE);
        await("the form again", () -> visible(130) && !visible(115));

        occupy(112, seat, true); // someone takes the seat while the form is open
        key(FIRE);
        awaitText(115, str("DSEAT_TAKEN"));
        key(FIRE);
        await("the form again", () -> visible(130) && !visible(115));
        occupy(112, seat, false);

        fillNumber(130, "20");
        key(FIRE);
        await("seated", () -> t.getLocalSeat() != null);
        PlayerInfo me = t.getLocalSeat();
        assertEquals(user, me.name);
        assertEquals(2000, me.stack);
        leave();
    }

    /** With auto-posted blinds: a whole hand to the showdown. */
    @Test
    public void playAHand() throws Exception {
        freshLogin();
        watch(0, 0, 0, 111);
        final PokerTable t = table();
        sit(null);
        menu(false, "AUTOPOSTBLIND_ON");
        assertTrue(ctl().model.settings.autoBlinds);
        final PlayerInfo me = t.getLocalSeat();
        final long[] total = {-1};
        final boolean[] boardSeen = {false}, othersActed = {false};
        await("a hand played to its showdown text", 90000, () -> {
            HandAction pr = t.pendingRequest;
            if (pr != null && !pr.sent) {
                assertFalse("blinds are posted without asking", pr.actions[0] == 14 || pr.actions[0] == 15);
                key('2'); // check, call or show
            }
            byte[] board = t.config.boardCards;
            boardSeen[0] |= board != null && board.length == 5 && board[4] >= 0 && board[4] < 52;
            for (PlayerInfo p : t.seats) {
                othersActed[0] |= p != null && p != me && p.lastAction != null;
            }
            return t.resultText != null && boardSeen[0];
        });
        assertTrue(othersActed[0]);
        String shown = t.resultText.text;
        assertTrue(shown, shown.contains(" WIN")); // "X WINS ..." or, on a split pot, "2 PLAYERS WIN ..."
        leave();
    }

    /** Sitting out after declining a blind, REBUY: over max is refused, then chips added and account charged. */
    @Test
    public void rebuy() throws Exception {
        freshLogin();
        watch(2, 1, 0, 511); // no-limit 5/10, heads-up
        final PokerTable t = table();
        final int seat = openBuyIn();
        fillNumber(130, "100"); // the minimum, so that money is left for the rebuy
        key(FIRE);
        await("a blind request", () -> t.pendingRequest != null && !t.pendingRequest.sent);
        key('1'); // declined: sitting out
        await("OUT", () -> t.getLocalSeat().state == 1 && visible(seatId(seat, 3)));

        long stack = t.getLocalSeat().stack, balance = ctl().model.account.playMoneyAccount.available;
        menu(false, "REBUY");
        await("the rebuy form", () -> visible(130));
        fillNumber(130, "99999");
        key(FIRE);
        awaitText(115, str("DMORE_MAX_BUY_IN"));
        key(FIRE);
        await("the rebuy form again", () -> visible(130) && !visible(115));
        fillNumber(130, "100");
        key(FIRE);
        await("chips added", () -> t.getLocalSeat().stack == stack + 10000);
        await("account charged", () -> ctl().model.account.playMoneyAccount.available == balance - 10000);
        leave();
    }

    /** Wait for the big blind, sit out, I'M BACK, stand up, leave. */
    @Test
    public void waitForBigBlindSitOutBackStandUpLeave() throws Exception {
        freshLogin();
        watch(0, 1, 0, 212);
        final PokerTable t = table();
        // a newcomer is asked to post the big blind now or wait for it when he is neither small nor
        // big blind: so sit right after the dealer button, where the next hand puts the button
        await("a hand with an empty seat after the button", () -> t.config.dealerSeat >= 0
                && t.seats[(t.config.dealerSeat + 1) % t.config.playerCount] == null);
        final int seat = (t.config.dealerSeat + 1) % t.config.playerCount;
        openBuyIn(seat);
        key(FIRE);
        await("the blind request of a newcomer", () -> t.pendingRequest != null && !t.pendingRequest.sent
                && t.pendingRequest.actions.length > 1 && t.pendingRequest.actions[1] == 36);
        key('3'); // wait for the big blind
        await("state 4", () -> t.getLocalSeat().state == 4);
        await("the big blind request", () -> t.pendingRequest != null && !t.pendingRequest.sent && t.pendingRequest.actions[0] == 15);
        key('1'); // declined: sitting out
        await("OUT and I'M BACK", () -> t.getLocalSeat().state == 1 && visible(seatId(seat, 3)) && visible(414));
        tap(414);
        await("back in", () -> t.getLocalSeat().state != 1 && !visible(seatId(seat, 3)));

        menu(false, "STAND_UP");
        await("the seat emptied", () -> t.getLocalSeat() == null && t.seats[seat] == null);
        menu(false, "LEAVE");
        awaitScreen("tables");
    }

    /** The server still holds the seat, so login goes straight to the table. */
    @Test
    public void rejoinAtLogin() throws Exception {
        String user = freshLogin();
        watch(0, 1, 0, 211);
        sit(null);
        restart();
        login(user, "pass");
        awaitScreen("game");
        await("the own seat again", () -> table().config.tableId == 211 && table().getLocalSeat() != null);
        menu(false, "LEAVE");
        awaitScreen("gametypes"); // no lobby selection was made in this run
    }

    /** The link drops; RECONNECT logs in again and rejoins; a server that is down shows the dialog again. */
    @Test
    public void connectionLostAndReconnect() throws Exception {
        freshLogin();
        watch(1, 0, 0, 311);
        sit(null);
        server.dropAll();
        awaitScreen("disconnected");
        tap(133); // RECONNECT
        awaitScreen("game");
        await("the own seat again", () -> table().config.tableId == 311 && table().getLocalSeat() != null);
        leave();

        int port = server.getPort();
        server.stop();
        awaitScreen("disconnected");
        try {
            tap(133);
            await("the dialog again after a failed attempt", () -> "disconnected".equals(screenName()) && visible(133)
                    && ctl().model.connection.failedAttempts > 0);
        } finally {
            await("the server's table threads to end", () -> {
                for (Thread th : Thread.getAllStackTraces().keySet()) {
                    if (th.getName().startsWith("table-") && th.isAlive()) {
                        return false;
                    }
                }
                return true;
            });
            server.start(port);
        }
        tap(133);
        awaitScreen("tables");
    }

    /** The warning shows unless seated; EXIT goes to the login form. */
    @Test
    public void shutdownWarning() throws Exception {
        freshLogin();
        watch(1, 0, 0, 312);
        sit(null);
        server.shutdownWarning(5);
        await("the warning taken", () -> ctl().model.connection.shutdownPending);
        sleep(500);
        assertEquals("game", screenName());
        menu(false, "STAND_UP");
        awaitScreen("shutdown");
        menu(false, "EXIT_BTN");
        awaitScreen("login");
    }

    /** The ad picture shows on the table. */
    @Test
    public void adAtTheTable() throws Exception {
        freshLogin();
        watch(2, 0, 0, 411);
        assertFalse(visible(411));
        server.sendAd(null);
        await("the ad", () -> table().adImage != null && visible(411));
    }

    /** Puts a player who sits out (never dealt in, never announced) into a seat on the server, or takes him away. */
    static void occupy(long tableId, int seat, boolean on) throws Exception {
        Object table = TableRulesTest.tableOnServer(tableId);
        Class<?> account = Class.forName("gameserver.GameServer$Account");
        java.lang.reflect.Constructor<?> person = Class.forName("gameserver.GameServer$Player").getDeclaredConstructor(String.class, account);
        java.lang.reflect.Constructor<?> acct = account.getDeclaredConstructor();
        person.setAccessible(true);
        acct.setAccessible(true);
        synchronized (server) {
            Object p = null;
            if (on) {
                p = person.newInstance("zed", acct.newInstance());
                set(p, "out", true);
                set(p, "stack", 100L);
            }
            java.lang.reflect.Array.set(field(table, "seats"), seat, p);
        }
    }

    static int countSeated(PokerTable t) {
        int n = 0;
        for (PlayerInfo p : t.seats) {
            n += p == null ? 0 : 1;
        }
        return n;
    }

    /** LEAVE from the table menu: back to the table list. */
    static void leave() {
        menu(false, "LEAVE");
        awaitScreen("tables");
    }
}
