/*
 * Tests the menu screens reached before and after login. It walks each screen with keys, taps and
 * soft-menu commands, then checks widget text, the settings model, the server log, or the
 * emulator's record of sent SMS. Native Forms are filled with setField and submitted by a command
 * found through its shown label. After that the test waits until the GameScreen canvas is current
 * again, so that later input reaches the canvas.
 */
package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Form;

import org.junit.Test;

import unnamed.CheckBox;
import unnamed.GameScreen;
import unnamed.Settings;

/** Connection help, about, help and feedback, options, send to a friend. */
public class MenuTest {

    @Test
    public void connectionHelpSendsEditsOrExplainsBySettingType() throws Exception {
        restart();
        tap(109);
        awaitScreen("conn_help");
        key(RIGHT); // first carrier
        key(DOWN);
        key(RIGHT); // type 0: the configuration SMS goes at once
        await("SEND SMS", () -> visible(431) && !visible(430));
        key(DOWN);
        key(FIRE);
        // Each sent message appears in the SMS record as number|text, and contains still finds it
        // after earlier messages in the same run.
        await("the SMS", () -> sms().contains("+15550100|GPRS SETTINGS"));

        key(UP);
        key(RIGHT); // type 1: edit form
        awaitText(430, "Edit the request text");
        key(DOWN);
        key(FIRE);
        Form f = form();
        setField(f, 0, "SETTINGS GPRS PLEASE");
        // str looks up the label from the application's own strings, so the command is matched by
        // the text the Form shows.
        command(f, str("SEND_STF"));
        await("the edited SMS", () -> sms().contains("+15550101|SETTINGS GPRS PLEASE"));
        // While the Form is current, keys and taps would not reach the canvas, so the test waits
        // for GameScreen before checking the screen.
        await("the canvas again", () -> da().getCurrent() instanceof GameScreen);
        awaitScreen("conn_help");

        unnamed.Rect r = w(429).getBounds();
        // The tap lands 4 pixels inside the right edge at mid height, which hits the right arrow
        // rather than the middle of the selector.
        tap(r.x + r.width - 4, r.y + r.height / 2); // the right arrow: type 2, instructions only
        awaitText(430, "Access point: internet.example.com");
        assertFalse(visible(431));
        menu(false, "BACK");
        // BACK returns to login because connection help was opened from the login screen.
        awaitScreen("login");
    }

    @Test
    public void aboutShowsVersionAndYear() throws Exception {
        restart();
        menu(true, "ABOUT");
        awaitScreen("about");
        awaitText(419, "VERSION 1.0.0");
        // The expected year comes from the running clock, so the assertion does not depend on when
        // the test runs.
        assertTrue(text(419).contains("" + Calendar.getInstance().get(Calendar.YEAR)));
        menu(false, "BACK");
        awaitScreen("login");
    }

    @Test
    public void helpShowsTextAndSendsFeedback() throws Exception {
        String user = freshLogin();
        tap(162);
        awaitScreen("help");
        assertTrue(text(433).contains("AT THE TABLE"));
        tap(434);
        Form f = form();
        setField(f, 0, "nice game");
        command(f, str("SEND"));
        awaitLog("feedback from " + user);
        awaitLog(": nice game");
        awaitScreen("help");
        await("FEEDBACK hidden once sent", () -> !visible(434));
        menu(false, "BACK");
        awaitScreen("mainmenu");
    }

    @Test
    public void optionsSwitchTheSettingsAndKeepThem() throws Exception {
        freshLogin();
        Settings s = ctl().model.settings;
        // The starting values are captured first, so the test holds whatever settings were stored
        // before.
        boolean sound = s.sound, four = s.fourColorCards, blinds = s.autoBlinds;
        tap(163);
        awaitScreen("options");
        assertEquals(sound, ((CheckBox) w(436)).checked);
        // FIRE toggles the focused check box and DOWN moves to the next one, so three FIRE presses
        // flip three settings.
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        await("all three switched", () -> s.sound != sound && s.fourColorCards != four && s.autoBlinds != blinds);
        menu(false, "BACK");
        awaitScreen("mainmenu");

        // After a restart the settings must come back from storage, which shows the switched
        // values were saved and not only held in memory.
        restartKeepingRecords();
        Settings again = ctl().model.settings;
        assertTrue(again.sound != sound && again.fourColorCards != four && again.autoBlinds != blinds);
    }

    @Test
    public void sendToFriendHandsTheTextToTheSmsService() throws Exception {
        freshLogin();
        tap(161);
        Form f = form();
        setField(f, 0, "5551234");
        command(f, str("SEND_STF"));
        await("the SMS", () -> sms().contains("5551234|" + str("SMS_TEXT")));
        await("the canvas again", () -> da().getCurrent() instanceof GameScreen);
        awaitScreen("mainmenu");
    }

    static String sms() {
        return org.microemu.cldc.sms.Connection.SENT.toString();
    }
}
