/*
 * Checks that UiResourceLoader parses the packaged forms resource: its screen size, start state,
 * string table and button styles, then that each listed state builds a FormState, with spot checks
 * of control types, input modes and event mappings on the login and game states. One loader is
 * built in read() after the emulator restarts, and every test uses it. A third test gives
 * AttributeReader a stream that throws on read and expects readNextPacket to return 2.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mopoclient.platform.Emu;


/** The form resource reader on the generated forms.bin: header, strings, and every state's widgets. */
public class FormResourceTest {
    /**
     * The loop in everyStateBuildsItsWidgetsWithFocusAndBindings checks only the states named
     * here.
     */
    static final String[] STATES = {"loading", "login", "register", "forgot_pass", "conn_help", "about", "server_msg",
        "mainmenu", "gametypes", "rooms", "tables", "game", "disconnected", "shutdown", "help", "options"};
    static UiResourceLoader forms;

    @BeforeClass
    public static void read() throws Exception {
        Emu.restart(); // widgets need the emulator's display and the loaded fonts
        // A missing resource fails here, before the loader is constructed.
        assertNotNull(FormResourceTest.class.getResourceAsStream("/com/mopoclient/res/forms.bin"));
        forms = new UiResourceLoader("/com/mopoclient/res/forms.bin");
    }

    @Test
    public void headerAndStrings() {
        assertEquals(240, forms.width);
        assertEquals(320, forms.height);
        assertEquals("loading", forms.initialState);
        assertEquals("BACK", forms.getString("BACK"));
        String about = forms.getString("ABOUT_TEXT");
        // The first argument is the failure message, so a failed check prints the actual text.
        assertTrue(about, about.contains("%ver%") && about.contains("%curYear%") && about.contains("\\n")); // line breaks stay as the \n escape
        // An unknown key gives null, not the key itself or an empty string.
        assertNull(forms.getString("NO_SUCH_STRING"));
        assertNotNull(forms.getButtonStyle("blue"));
    }

    @Test
    public void everyStateBuildsItsWidgetsWithFocusAndBindings() {
        for (String s : STATES) {
            FormState state = forms.enterState(s);
            assertNotNull(s, state);
            // A focusId of -1 counts as no focus; any other value must be the control id of one of
            // the state's components.
            assertTrue(s + " focus " + state.focusId, state.focusId == -1 || byId(state).containsKey(state.focusId));
        }
        assertNull(forms.enterState("no_such_state"));

        Map<Integer, TableWidget> login = byId(forms.enterState("login"));
        // The expected value is boxed to Integer, so these checks pass only if the field holds an
        // int.
        assertEquals(0, field(login.get(104), "inputMode"));
        assertEquals(2, field(login.get(106), "inputMode"));
        assertTrue(((CheckBox) login.get(107)).checked);
        assertEquals(30, map(login.get(107), 4)); // toggled: command 30
        assertEquals(3, map(login.get(109), 3)); // fired: command 3
        assertFalse(login.get(96).isVisible());

        Map<Integer, TableWidget> game = byId(forms.enterState("game"));
        // Controls 420 to 422 map event 3 to 26, 27 and 28: 26 plus the offset from 420.
        for (int id = 420; id <= 422; id++) {
            assertTrue(game.get(id) instanceof TurnButton);
            assertEquals(26 + id - 420, map(game.get(id), 3));
        }
        assertTrue(game.get(144) instanceof RaiseWidget);
        assertTrue(game.get(416) instanceof InTurnPanel);
        assertEquals(1, field(game.get(130), "inputMode"));
        assertEquals(-15, map(game.get(130), 3));
        // Seat controls step by 20 from 191, so seat 3 is control 251, and its mapping is 14 plus
        // the seat number, 17.
        assertEquals(14 + 3, map(game.get(191 + 20 * 3), 3)); // seat 3's SIT button
    }

    @Test
    public void aReadErrorEndsThePacketStream() {
        AttributeReader r = new AttributeReader(new DataInputStream(new InputStream() {
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        }));
        assertEquals(2, r.readNextPacket());
    }

    /**
     * Indexes a state's components by control id; if two share an id, the later one wins.
     */
    static Map<Integer, TableWidget> byId(FormState state) {
        Map<Integer, TableWidget> m = new HashMap<Integer, TableWidget>();
        for (TableWidget w : state.components) {
            m.put(w.getControlId(), w);
        }
        return m;
    }

    static int map(TableWidget w, int event) {
        // The cast throws ClassCastException for a widget that is not a Control.
        return ((Control) w).getMapping(event);
    }

    static Object field(Object o, String name) {
        assertTrue(o instanceof EditField);
        return Emu.field(o, name);
    }
}
