/*
 * Drives the real client through the account screens against the in-JVM game server, each test
 * first calling restart() so it begins on the login form with an empty record store. Tests type
 * into widgets by id, pick softkey menu items by resource key and wait for screens or dialog text,
 * since the client's loop thread handles input on its own. Server-side state is seeded through the
 * account records and the login notice, which is reset in a finally block. Widgets 104 and 106 are
 * the name and password fields that login() also fills, and 115 is the dialog text checked after
 * each mistake.
 */
package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.AppController;
import unnamed.CheckBox;
import unnamed.ImageCache;
import unnamed.ItemList;

/** Start, log in, register, forgot password, server notice, exit. */
public class AccountTest {

    @Test
    public void startLoadsEverythingThenShowsTheLoginForm() throws Exception {
        restart();
        AppController c = ctl();
        assertEquals("loading", c.peekState());
        assertTrue(visible(104) && visible(106) && visible(107));
        ImageCache images = ImageCache.getInstance();
        assertNotNull("shader", ((java.util.Hashtable) field(images, "imageMap")).get("shader"));
        assertNotNull("a font of fonts.pak", images.getFont("cards_red"));
        // The sound manager's player table is expected to hold exactly five entries once loading
        // finishes.
        assertEquals("five sounds", 5, ((java.util.Hashtable) field(c.midlet.getSoundManager(), "players")).size());
    }

    @Test
    public void loginShowsTheAccountAndRememberMeKeepsItForTheNextStart() throws Exception {
        restart();
        String u = newUser();
        // The server's record is edited before logging in, so the main menu must show these
        // best-pot and best-hand values.
        Object acct = account(u);
        set(acct, "bestPot", 123456L);
        set(acct, "bestCat", 8);
        set(acct, "bestHand", new byte[] {12, 11, 10, 9, 8});
        fill(104, u);
        fill(106, "pass");
        assertTrue(((CheckBox) w(107)).checked);
        menu(true, "LOGIN_BTN");
        awaitScreen("mainmenu");
        assertEquals(u, text(165));
        // A fresh account is expected to show 100000 chips, formatted the way the client groups
        // them.
        assertEquals(ItemList.formatChipsGrouped(100000, false), text(167));
        assertEquals(ItemList.formatChipsGrouped(123456, false), text(169));
        // Widgets 171 to 175 are the five cards, one for each byte of bestHand.
        for (int id = 171; id <= 175; id++) {
            assertTrue("best-hand card " + id, visible(id));
        }

        // The record store survives this restart, so the remember-me checkbox, checked by default,
        // should prefill both fields.
        restartKeepingRecords();
        assertEquals(u, text(104));
        assertEquals("pass", text(106));
        menu(true, "LOGIN_BTN");
        awaitScreen("mainmenu");
    }

    @Test
    public void loginMistakesShowTheReasonAndBackReturnsToTheForm() throws Exception {
        restart();
        fill(104, "");
        fill(106, "x");
        menu(true, "LOGIN_BTN");
        awaitText(115, str("DINVALID_USER_NAME"));
        menu(false, "BACK");
        await("the form again", () -> !visible(115) && !screen().modal);

        // "demo" exists on the server (registering it fails below), so only the password is wrong
        // here.
        fill(104, "demo");
        fill(106, "nope");
        menu(true, "LOGIN_BTN");
        awaitText(115, str("DINVALID_PASSWORD"));
        menu(false, "BACK");
        await("the form again", () -> !visible(115));
        assertEquals("login", screenName());
    }

    @Test
    public void registerMakesTheAccountAndLogsIn() throws Exception {
        restart();
        menu(true, "REGISTER_BTN");
        awaitScreen("register");
        fill(150, "demo");
        fill(151, "abcd");
        fill(152, "a@b.cd");
        // Counts key-handler items with control id 484, expecting exactly one.
        int softkeys = 0;
        for (int i = 0; i < ctl().keyHandler.items.size(); i++) {
            softkeys += ctl().keyHandler.getItem(i).getControlId() == 484 ? 1 : 0;
        }
        assertEquals("one right softkey, CLEAR in the place of BACK", 1, softkeys);
        menu(true, "REG_SHORT_BTN");
        awaitText(115, str("DUSERNAME_ALREADY_IN_USE"));
        menu(false, "BACK");
        await("the form again", () -> !visible(115));

        // letters() gives a digit-free name, because typing digits would go through multi-tap
        // keys.
        String name = "r" + letters();
        fill(150, name);
        fill(152, "bad");
        menu(true, "REG_SHORT_BTN");
        awaitText(115, str("DSPECIFY_VALID_EMAIL"));
        menu(false, "BACK");
        await("the form again", () -> !visible(115));

        fill(152, name + "@mail.com");
        menu(true, "REG_SHORT_BTN");
        awaitScreen("mainmenu");
        assertEquals(name, text(165));
        assertNotNull(account(name));
    }

    @Test
    public void forgotPasswordSaysSentOrUnknownEmail() throws Exception {
        restart();
        menu(true, "FORGOT_PSW_BTN");
        awaitScreen("forgot_pass");
        fill(425, "nobody@mail.com");
        menu(true, "SEND");
        awaitText(115, str("DNO_SUCH_EMAIL"));
        menu(false, "BACK");
        await("the form again", () -> !visible(115));

        fill(425, "demo@example.com");
        menu(true, "SEND");
        awaitText(115, str("DUSERNAME_PASS_SENDED_BY_EMAIL"));
        menu(false, "BACK");
        awaitScreen("login");
    }

    @Test
    public void serverNoticeShowsAfterLoginAndAnEmptyOneIsSkipped() throws Exception {
        // The notice text holds two parts split by a bar, and only the part after it is awaited in
        // widget 475.
        server.setLoginNotice("UPDATE NOW|A NEW VERSION IS OUT");
        try {
            restart();
            login(newUser(), "pass");
            awaitScreen("server_msg");
            awaitText(475, "A NEW VERSION IS OUT");
            menu(false, "BACK");
            awaitScreen("mainmenu");
        } finally {
            // Reset in finally, so a failed assertion still leaves later tests with no notice.
            server.setLoginNotice("");
        }
        // With the notice empty, login must go straight to the main menu.
        restart();
        login(newUser(), "pass");
        awaitScreen("mainmenu");
        assertFalse(ctl().peekState().equals("server_msg"));
    }

    @Test
    public void exitAsksFirstNoReturnsYesEnds() throws Exception {
        restart();
        fill(104, "");
        menu(false, "EXIT_BTN");
        awaitText(115, str("DEXIT_DLG"));
        menu(false, "NO");
        await("the form again", () -> !visible(115));
        menu(false, "EXIT_BTN");
        awaitText(115, str("DEXIT_DLG"));
        // Captured before YES, so the check below follows the loop thread of this very instance.
        final MoPoMIDlet m = MoPoMIDlet.instance;
        menu(true, "YES");
        await("the MIDlet to end", () -> {
            // destroyed throws a checked exception; wrapping it lets await treat a failure as a
            // retry.
            try {
                return destroyed(m);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
