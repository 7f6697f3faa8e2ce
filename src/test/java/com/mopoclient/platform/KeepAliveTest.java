/*
 * Tests how the client keeps an idle link alive, driven through the Emu helpers. Each test logs a
 * fresh user in and then either backdates fields of the client's connection state or dispatcher,
 * or shortens the test server's static ping timings. It then waits for the result on screen, in
 * the connection state, or in the shared log.
 */
package com.mopoclient.platform;

import static com.mopoclient.platform.Emu.*;
import static org.junit.Assert.*;

import org.junit.Test;

import gameserver.GameServer;
import unnamed.ConnectionState;
import unnamed.MessageDispatcher;

/** MessageDispatcher's keep-alive: a ping after 15 s idle in the lobby, a drop without a pong in 6 s; server pings answered. */
public class KeepAliveTest {

    @Test
    public void idleLobbyPingsAndAPongKeepsTheLink() throws Exception {
        freshLogin();
        ConnectionState state = ctl().model.connection;
        MessageDispatcher q = ctl().commandQueue;
        long before = state.timestamp;
        set(q, "lastActivity", System.currentTimeMillis() - 15500);
        // A changed timestamp shows that a ping went out, and awaitingReply turning false again
        // shows that its pong came back.
        await("a ping sent and its pong taken", () -> state.timestamp != before && !state.awaitingReply);
        sleep(300);
        assertTrue(state.connected);
        assertEquals("mainmenu", screenName());
    }

    @Test
    public void noPongWithinSixSecondsDropsTheLink() throws Exception {
        freshLogin();
        ConnectionState state = ctl().model.connection;
        // A ping is made to look unanswered for 6.5 s, which is past the 6 s wait.
        state.timestamp = System.currentTimeMillis() - 6500;
        state.awaitingReply = true;
        set(ctl().commandQueue, "lastActivity", System.currentTimeMillis() - 15500);
        awaitScreen("disconnected");
        assertFalse(state.connected);
    }

    @Test
    public void theClientAnswersServerPings() throws Exception {
        freshLogin();
        // The server timings are static and shared by every later test, so they are saved here and
        // restored in the finally block.
        int idle = GameServer.PING_IDLE_MS, wait = GameServer.PING_WAIT_MS;
        // Only log text written after this offset is searched, so lines from earlier tests cannot
        // fail the check.
        int logged = LOG.length();
        GameServer.PING_IDLE_MS = 300;
        GameServer.PING_WAIT_MS = 1200;
        try {
            sleep(4000); // several pings, each to be answered within 1.2 s
        } finally {
            GameServer.PING_IDLE_MS = idle;
            GameServer.PING_WAIT_MS = wait;
        }
        assertTrue(ctl().model.connection.connected);
        assertEquals("mainmenu", screenName());
        synchronized (LOG) {
            assertFalse(LOG.substring(logged).contains("no answer from"));
        }
    }
}
