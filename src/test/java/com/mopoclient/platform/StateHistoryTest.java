/*
 * Tests AppController's private stateHistory Vector, read by reflection after each step. One test
 * follows normal navigation and a dropped then restored link. The other test calls the private
 * switchState directly until the history reaches its limit. The asserts show that the history
 * holds the screens before the current one, not the current screen itself.
 */
package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import unnamed.AppController;

/** AppController's state history: forward pushes, back pops, the disconnected overlay is not kept, 51 becomes 36. */
public class StateHistoryTest {

    @Test
    public void historyFollowsForwardAndBack() throws Exception {
        freshLogin();
        // On mainmenu the history lists only the screens before it.
        assertEquals(Arrays.asList("loading", "login"), history());
        tap(162); // HELP
        awaitScreen("help");
        assertEquals(Arrays.asList("loading", "login", "mainmenu"), history());
        menu(false, "BACK"); // back to the last state pops it
        awaitScreen("mainmenu");
        assertEquals(Arrays.asList("loading", "login"), history());

        // Dropping every connection makes the client show the disconnected overlay over mainmenu,
        // which the next assert shows pushed to the history.
        server.dropAll();
        awaitScreen("disconnected");
        assertEquals(Arrays.asList("loading", "login", "mainmenu"), history());
        tap(133); // RECONNECT: back where it was, and the overlay is not kept
        awaitScreen("mainmenu");
        assertEquals(Arrays.asList("loading", "login"), history());
    }

    @Test
    public void pastFiftyTheOldestFifteenGo() throws Exception {
        freshLogin();
        AppController c = ctl();
        Method switchState = AppController.class.getDeclaredMethod("switchState", String.class);
        switchState.setAccessible(true);
        Object loop = field(c, "loopThread");
        String[] cycle = {"help", "options", "about"};
        // Holding the loop's lock stops the loop thread between the direct switchState calls, so
        // nothing else changes the history meanwhile.
        synchronized (field(loop, "lock")) { // the loop waits meanwhile
            for (int i = 0; history().size() < 50; i++) {
                switchState.invoke(c, cycle[i % 3]);
            }
            assertEquals("loading", history().get(0));
            // This call pushes the 51st entry. Dropping the oldest 15 leaves 36, and loading and
            // login go with them.
            switchState.invoke(c, "mainmenu");
        }
        Vector<?> h = history();
        assertEquals(36, h.size());
        assertEquals("mainmenu", screenName());
        assertFalse(h.contains("loading") || h.contains("login"));
    }

    static Vector<?> history() {
        return (Vector<?>) field(ctl(), "stateHistory");
    }
}
