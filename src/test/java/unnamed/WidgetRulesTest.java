package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mopoclient.platform.Emu;

/** Widget rules the screens rest on: a text box cleared and filled again, text added at its end, a softkey menu emptied while open. */
public class WidgetRulesTest {
    static UiResourceLoader forms;

    @BeforeClass
    public static void start() throws Exception {
        Emu.restart(); // widgets need the emulator's display and the loaded fonts
        forms = new UiResourceLoader("/com/mopoclient/res/forms.bin");
    }

    static int lines(MultilineItem m) {
        return ((int[]) Emu.field(m, "lineStarts")).length;
    }

    @Test
    public void textBoxShowsTheSameTextAgainAfterClearingAndTrailingSpacesOpenNoLine() {
        MultilineItem m = new MultilineItem(1, forms);
        m.setBounds(0, 0, 200, 100);
        m.setText("ANN BOB");
        assertEquals(1, lines(m));
        m.setText("");
        m.setBounds(0, 0, 200, 100);
        assertEquals("a resize keeps it cleared", 0, lines(m));
        m.setText("ANN BOB");
        assertEquals("the same text again", 1, lines(m));
        m.setText("ANN BOB\n  ");
        assertEquals(1, lines(m));
    }

    @Test
    public void textInsertedAtTheEndIsAddedOnce() {
        TextLayout t = new TextLayout();
        t.insert("ANN WINS ", ImageCache.getInstance().getFont("white"), 0);
        t.insert("5", ImageCache.getInstance().getFont("digits_yellow"), 9);
        assertEquals("ANN WINS 5", t.text);
        assertEquals(2, t.chunks.size());
    }

    @Test
    public void softkeyMenuEmptiedWhileOpenClosesAndPollsNothing() {
        Softkey k = new Softkey(484, forms);
        k.addItem(new ValueItem().setTextAndIndex("A", 1));
        k.addItem(new ValueItem().setTextAndIndex("B", 2));
        k.setMenuShown(true);
        assertTrue(k.menuShown);
        k.clearItems();
        assertFalse(k.menuShown);
        assertEquals(0, k.pollEvent());
        k.setMenuShown(true); // nothing to open or to confirm
        assertFalse(k.menuShown);
    }
}
