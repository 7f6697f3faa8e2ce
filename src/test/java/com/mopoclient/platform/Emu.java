package com.mopoclient.platform;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import gameserver.GameServer;
import unnamed.AppController;
import unnamed.BaseScreen;
import unnamed.PlayerSlot;
import unnamed.Softkey;
import unnamed.TableWidget;
import unnamed.EditField;
import unnamed.XButton;

/**
 * The one client and server of the test JVM: the stand-in game server and the real MIDlet in
 * MicroEmulator, driven by key presses and taps through DisplayAccess.
 */
public final class Emu {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7, CLEAR = -8;
    static final long TIMEOUT = 20000;

    static GameServer server;
    static File jad;
    static Thread emu;
    static int accounts;
    /** Everything printed in this JVM (the server logs every request it takes). */
    static final StringBuilder LOG = new StringBuilder();

    private Emu() {
    }

    /** Starts the server once per JVM and (re)starts the MIDlet with an empty record store. */
    public static void restart() throws Exception {
        start(true);
    }

    /** Restarts the MIDlet keeping its records (remember-me, options). */
    public static void restartKeepingRecords() throws Exception {
        start(false);
    }

    /** Returns once the login form shows. */
    static synchronized void start(boolean clean) throws Exception {
        if (server == null) {
            final java.io.PrintStream out = System.out;
            System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
                public void write(int b) {
                    out.write(b);
                    synchronized (LOG) {
                        LOG.append((char) b);
                    }
                }
            }, true));
            GameServer.DELAY_MS = 150;
            GameServer.TURN_SECONDS = 60;
            GameServer.OUT_SECONDS = 2;
            server = new GameServer();
            server.start(0);
            List<String> lines = new ArrayList<String>();
            for (String l : Files.readAllLines(new File("src/main/jad/MoPo.jad").toPath(), StandardCharsets.UTF_8)) {
                lines.add(l.startsWith("Server-Port:") ? "Server-Port: " + server.getPort() : l);
            }
            jad = new File("target/test-MoPo.jad");
            Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        }
        stopMidlet();
        if (clean) {
            String home = System.getProperty("user.home");
            assertTrue("user.home must be under target/: " + home, home.contains("target"));
            deleteTree(new File(home, ".microemulator"));
        }
        final MoPoMIDlet before = MoPoMIDlet.instance;
        unnamed.ImageCache.getInstance().clear();
        org.microemu.cldc.sms.Connection.SENT.removeAllElements();
        emu = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "file", "--resizableDevice", "240", "320", "--appclassloader", "system",
                        "com.mopoclient.platform.MoPoMIDlet", "--propertiesjad", jad.getAbsolutePath()});
            }
        }, "emu");
        emu.setDaemon(true);
        emu.start();
        await("the MIDlet started", () -> MoPoMIDlet.instance != before && MoPoMIDlet.instance != null && MoPoMIDlet.instance.controller != null);
        awaitScreen("login");
    }

    /** Ends the running MIDlet, if any (as EXIT would, without the dialog). */
    static void stopMidlet() throws Exception {
        MoPoMIDlet m = MoPoMIDlet.instance;
        if (m != null && m.controller != null && !destroyed(m)) {
            m.controller.shutdown();
        }
    }

    static boolean destroyed(MoPoMIDlet m) throws Exception {
        Thread loop = (Thread) get(m.controller, AppController.class, "loopThread");
        return !loop.isAlive();
    }

    static void deleteTree(File f) {
        File[] in = f.listFiles();
        if (in != null) {
            for (File c : in) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    /** Adds an account straight into the stand-in server, so a test starts with a fresh user. */
    public static String newUser() throws Exception {
        String name = "u" + letters();
        Method add = GameServer.class.getDeclaredMethod("addAccount", String.class, String.class, String.class);
        add.setAccessible(true);
        add.invoke(server, name, "pass", name + "@example.com");
        return name;
    }

    /** A new lower-case name part (no digits: in text fields digits are multi-tap keys). */
    public static String letters() {
        long n = System.currentTimeMillis() % 100000000L * 100 + (accounts++ % 100);
        StringBuilder b = new StringBuilder();
        for (; n > 0; n /= 26) {
            b.append((char) ('a' + n % 26));
        }
        return b.toString();
    }

    /** The stand-in server's account record of a user (null if none). */
    public static Object account(String name) {
        return ((java.util.Map<?, ?>) field(server, "accounts")).get(name.toLowerCase());
    }

    public static void set(Object o, String name, Object value) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(o, value);
                    return;
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    // ---- reading ----

    public static AppController ctl() {
        MoPoMIDlet m = MoPoMIDlet.instance;
        return m == null ? null : m.controller;
    }

    public static BaseScreen screen() {
        AppController c = ctl();
        return c == null ? null : c.screen;
    }

    public static String screenName() {
        BaseScreen s = screen();
        return s == null ? null : s.getName();
    }

    public static TableWidget w(int id) {
        return ctl().keyHandler.findById(id);
    }

    public static boolean visible(int id) {
        TableWidget t = w(id);
        return t != null && t.isVisible();
    }

    /** The text a widget shows: a field's text, a button's label, a label's or text box's text. */
    public static String text(int id) {
        TableWidget t = w(id);
        if (t == null) {
            return null;
        }
        if (t instanceof EditField) {
            return ((EditField) t).getText();
        }
        if (t instanceof XButton) {
            return ((XButton) t).getText();
        }
        try {
            for (Class<?> c = t.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals("text")) {
                        f.setAccessible(true);
                        Object v = f.get(t);
                        return v instanceof unnamed.TextLayout ? ((unnamed.TextLayout) v).text : String.valueOf(v);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return null;
    }

    public static String str(String key) {
        return ctl().midlet.getResources().getString(key);
    }

    static Object get(Object o, Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(o);
    }

    public static Object field(Object o, String name) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getName().equals(name)) {
                        f.setAccessible(true);
                        return f.get(o);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(name);
    }

    // ---- waiting ----

    public static void await(String what, BooleanSupplier cond) {
        await(what, TIMEOUT, cond);
    }

    public static void await(String what, long ms, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // the loop thread may be changing what cond reads; try again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what + " (screen " + screenName() + ", shot " + shot() + ")");
    }

    public static void awaitLog(final String part) {
        await("\"" + part + "\" in the output", () -> {
            synchronized (LOG) {
                return LOG.indexOf(part) >= 0;
            }
        });
    }

    public static void awaitScreen(final String name) {
        await("screen " + name, () -> name.equals(screenName()) && (Boolean) field(screen(), "active"));
    }

    /** Waits until the text of widget id contains part (and the widget is visible). */
    public static void awaitText(final int id, final String part) {
        await("\"" + part + "\" in " + id, () -> visible(id) && text(id) != null && text(id).contains(part));
    }

    /** Saves what the phone screen shows as a PNG under target/shots; returns the file name. */
    public static String shot() {
        try {
            int w = 240, h = 320;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w, h);
            da().paint(img.getGraphics());
            int[] rgb = new int[w * h];
            img.getRGB(rgb, 0, w, 0, 0, w, h);
            java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            b.setRGB(0, 0, w, h, rgb, 0, w);
            File f = new File("target/shots/" + System.currentTimeMillis() + ".png");
            f.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(b, "png", f);
            return f.getPath();
        } catch (Throwable t) {
            return "none (" + t + ")";
        }
    }

    // ---- input ----

    public static DisplayAccess da() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key, then waits until the client's loop has handled it. */
    public static void key(int code) {
        DisplayAccess d = da();
        d.keyPressed(code);
        d.keyReleased(code);
        settle();
    }

    public static void keys(int... codes) {
        for (int c : codes) {
            key(c);
        }
    }

    public static void tap(int x, int y) {
        DisplayAccess d = da();
        d.pointerPressed(x, y);
        d.pointerReleased(x, y);
        settle();
    }

    /** Taps the middle of a widget. */
    public static void tap(int id) {
        unnamed.Rect r = w(id).getBounds();
        tap(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Types text as a phone user would: letters as letter keys, '.' '@' '-' '_' by multi-tap on 1. */
    public static void type(String s) {
        int last = -1;
        for (char ch : s.toCharArray()) {
            int taps = ".@-_".indexOf(ch) + 1, code = ch;
            if (taps > 0) {
                code = '1';
            }
            if (code == last && (code == '1' || Character.isDigit(ch))) {
                sleep(1100); // let the multi-tap of the same key commit
            }
            for (int i = 0; i < Math.max(taps, 1); i++) {
                key(code);
            }
            last = code;
        }
    }

    /** Focuses field id by tapping it, clears it with CLEAR and types s. */
    public static void fill(int id, String s) {
        tap(id);
        for (int i = text(id).length(); i > 0; i--) {
            key(CLEAR);
        }
        type(s);
    }

    /** Clears the focused numeric field and types the digits (no multi-tap there). */
    public static void fillNumber(int id, String digits) {
        await("focus on " + id, () -> screen().currentPanel == w(id));
        for (int i = text(id).length(); i > 0; i--) {
            key(CLEAR);
        }
        for (char c : digits.toCharArray()) {
            key(c);
        }
    }

    /** Waits for the display's event queue and for the client's loop to take the queued input. */
    public static void settle() {
        final CountDownLatch done = new CountDownLatch(1);
        da().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(5, TimeUnit.SECONDS);
            AppController c = ctl();
            if (c == null || !(da().getCurrent() instanceof unnamed.GameScreen)) {
                return;
            }
            Object loop = get(c, AppController.class, "loopThread");
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && ((Thread) loop).isAlive()
                    && ((Integer) field(loop, "keyCode") != -1 || field(loop, "pointer") != null)) {
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Picks the item with the text of resource string key from the left (or right) softkey menu. */
    public static void menu(boolean left, String key) {
        final String label = str(key);
        final int soft = left ? LSOFT : RSOFT;
        await("a softkey menu holding " + label, () -> find(menuOf(left), label) >= 0);
        Softkey m = menuOf(left);
        if (m.items.size() == 1) {
            key(soft);
            return;
        }
        key(soft);
        for (int i = 0; i < m.items.size() && !label.equals(m.selected.getName()); i++) {
            key(DOWN);
        }
        assertTrue("menu item " + label, label.equals(m.selected.getName()));
        key(FIRE);
    }

    static Softkey menuOf(boolean left) {
        BaseScreen s = screen();
        return s == null ? null : left ? s.leftMenu : s.rightMenu;
    }

    static int find(Softkey m, String label) {
        if (m == null) {
            return -1;
        }
        for (int i = 0; i < m.items.size(); i++) {
            if (label.equals(((PlayerSlot) m.items.elementAt(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    // ---- LCDUI forms ----

    public static Form form() {
        await("a form", () -> da().getCurrent() instanceof Form);
        return (Form) da().getCurrent();
    }

    public static void setField(Form f, int index, String s) {
        Item it = f.get(index);
        ((TextField) it).setString(s);
    }

    /** Fires the form command labelled label, as the phone's softkey would. */
    public static void command(Displayable d, String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Object cmds = m.invoke(d);
        Command[] all = cmds instanceof Command[] ? (Command[]) cmds : (Command[]) ((java.util.Vector) cmds).toArray(new Command[0]);
        for (Command c : all) {
            if (c != null && c.getLabel().equalsIgnoreCase(label)) {
                da().commandAction(c, d);
                return;
            }
        }
        fail("no command " + label + " on " + d);
    }

    // ---- common flows ----

    /** From the login form: types name and password and picks LOGIN. */
    public static void login(String name, String pass) {
        awaitScreen("login");
        fill(104, name);
        fill(106, pass);
        menu(true, "LOGIN_BTN");
    }

    /** The table the client shows or joins. */
    public static unnamed.PokerTable table() {
        return ctl().model.lobby.table;
    }

    /** Widget id of column col of seat's layout (4 name, 5 stack, 3 OUT label). */
    public static int seatId(int seat, int col) {
        return 191 + 20 * seat + col;
    }

    /**
     * From the main menu walks the lobby to table tableId: game-type tab and row, room row (when the
     * type has several rooms), then the table row; returns once the table shows.
     */
    public static void watch(int tab, int row, int room, final long tableId) {
        awaitScreen("mainmenu");
        tap(159); // PLAY
        awaitScreen("gametypes");
        for (int i = 0; i < tab; i++) {
            key(RIGHT);
        }
        for (int i = 0; i <= row; i++) {
            key(DOWN);
        }
        menu(true, "SELECT_LABEL");
        await("rooms or tables", () -> "rooms".equals(screenName()) || "tables".equals(screenName()));
        if ("rooms".equals(screenName())) {
            awaitScreen("rooms");
            for (int i = 0; i < room; i++) {
                key(DOWN);
            }
            menu(true, "SELECT_LABEL");
        }
        awaitScreen("tables");
        for (int i = 0; i < 10 && selectedTable() != tableId; i++) {
            key(DOWN);
        }
        assertTrue("table " + tableId + " in the list", selectedTable() == tableId);
        menu(true, "SELECT_LABEL");
        awaitScreen("game");
        await("the table's state", () -> table() != null && table().config.tableId == tableId && table().minBuyIn >= 0);
    }

    static long selectedTable() {
        unnamed.TableStats[] t = (unnamed.TableStats[]) field(screen(), "tables");
        int row = ((unnamed.TableEx) w(190)).getSelectedRow();
        return row >= 0 && row < t.length ? t[row].tableId : -1;
    }

    /** The first empty seat of the table shown. */
    public static int emptySeat() {
        unnamed.PokerTable t = table();
        for (int i = 0; i < t.config.playerCount; i++) {
            if (t.seats[i] == null) {
                return i;
            }
        }
        throw new AssertionError("no empty seat");
    }

    /** Opens the buy-in form of the first empty seat by its digit key; returns the seat. */
    public static int openBuyIn() {
        return openBuyIn(emptySeat());
    }

    public static int openBuyIn(int seat) {
        key('0' + seat);
        await("the buy-in form", () -> visible(130) && !"".equals(text(120)));
        return seat;
    }

    /** Opens the buy-in form, takes the seat with the prefilled (or given) amount; returns the seat. */
    public static int sit(String amount) {
        int seat = openBuyIn();
        if (amount != null) {
            fillNumber(130, amount);
        }
        key(FIRE);
        await("seated", () -> table().getLocalSeat() != null);
        return seat;
    }

    /** Restarts the client and logs a fresh user in; returns the name once the main menu shows. */
    public static String freshLogin() throws Exception {
        restart();
        String u = newUser();
        login(u, "pass");
        awaitScreen("mainmenu");
        return u;
    }
}
