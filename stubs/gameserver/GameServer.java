/*
 * A plain stand-in for the game server, so that the phone client can be tried on this machine.
 * It is NOT the real game server: accounts live in memory only, the lobby is a fixed set of game
 * types, rooms and tables, and the other players at the tables are bots that only check or call.
 * Every answer is computed from what the client sent and from the stand-in's own state.
 *
 * Run:   java stubs/gameserver/GameServer.java [port]      (default port 7700)
 * Console commands (stdin): shutdown [minutes] | ad [png file] | notice [title|body] | drop | help
 *
 * Wire format (as the client's PacketWriter/DataReader use it): every packet is
 * [u8 type][u16 big-endian body length][body]; str = u16 byte count + bytes; bytes = int32 count +
 * bytes; amounts are longs in hundredths; cards are suit*13+rank, 53 face down, 54 no card.
 */
package gameserver;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves the phone client's packet protocol from memory. An accept thread gives each connection
 * its own Session thread, which reads packets and passes each one to handle while holding the
 * shared lock, so a request and a table thread never change game state at the same time. Each
 * Table runs a daemon thread that waits on that lock and deals hands only while someone is
 * watching and at least two seated players are eligible. To get a person's action it stores the
 * offered codes and waits until action() or standOrLeave() notifies it, or the turn times out.
 * start() creates these threads, so it has to be called before any client can connect.
 */
public class GameServer {

    // ---- Tuning. Tests may change these before start(). ----
    /** Pause between bot actions and between the steps of a hand, in milliseconds. */
    public static int DELAY_MS = 1500;
    /** Seconds to act: a player sitting out / disconnected, at showdown (divided by 3), normally. */
    public static int OUT_SECONDS = 10, SHOWDOWN_SECONDS = 30, TURN_SECONDS = 20;
    /** A client silent this long gets a ping (47); silent PING_WAIT_MS longer, it is dropped. */
    public static int PING_IDLE_MS = 30000, PING_WAIT_MS = 15000;
    /** "Get more play money" may be asked once per this interval. */
    public static long TOPUP_INTERVAL_MS = 5 * 60 * 1000L;
    /** Oldest client version let in, as major*10000 + minor*100 + patch. */
    public static int MIN_VERSION = 10000;

    public static final int DEFAULT_PORT = 7700;
    static final long START_MONEY = 100000, TOPUP_AMOUNT = 100000, TOPUP_BELOW = 100000;
    static final String[] BOT_NAMES = {"bob", "ann", "joe", "eve", "max", "sue"};
    static final Charset UTF8 = Charset.forName("UTF-8");

    /** All game state is guarded by this one lock; table threads wait on it. */
    final Object lock = this;
    final Map<String, Account> accounts = new HashMap<String, Account>();
    final List<Mode> modes = new ArrayList<Mode>();
    final List<Room> rooms = new ArrayList<Room>();
    final Map<Long, Table> tables = new LinkedHashMap<Long, Table>();
    final List<Session> sessions = new ArrayList<Session>();
    final Random random = new Random();
    String loginNotice = "";
    ServerSocket serverSocket;
    volatile boolean running;

    public GameServer() {
        addAccount("demo", "demo", "demo@example.com");
        addAccount("test", "test", "test@example.com");
        // category 0 (play money) in all three limit kinds: id, kind, small blind, big blind
        Mode l1 = addMode(1, 0, 100, 200), l5 = addMode(2, 0, 500, 1000);
        Mode p1 = addMode(3, 1, 100, 200);
        Mode n1 = addMode(4, 2, 100, 200), n5 = addMode(5, 2, 500, 1000);
        addRoom(11, "Limit Lounge", l1);
        addRoom(21, "High Limit", l5);
        addRoom(31, "Pot Room", p1);
        addRoom(41, "Beginners", n1);
        addRoom(42, "Regulars", n1);
        addRoom(51, "High Rollers", n5);
    }

    // =====================================================================================
    // Public API (console commands and tests)
    // =====================================================================================

    /** Starts listening on the port (0 picks a free one) and returns once the socket is bound. */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("0.0.0.0"));
        running = true;
        synchronized (lock) {
            for (Table t : tables.values()) {
                Thread th = new Thread(t, "table-" + t.id);
                th.setDaemon(true);
                th.start();
            }
        }
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "accept");
        acceptor.setDaemon(true);
        acceptor.start();
        Thread pinger = new Thread(new Runnable() {
            public void run() {
                pingLoop();
            }
        }, "ping");
        pinger.setDaemon(true);
        pinger.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        dropAll();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Sends a shutdown warning (51) to every connected client. */
    public void shutdownWarning(int minutes) {
        synchronized (lock) {
            byte[] p = new Out(51).b(minutes).done();
            for (Session s : new ArrayList<Session>(sessions)) {
                s.send(p);
            }
        }
        log("shutdown warning sent: " + minutes + " min");
    }

    /** Sends an ad picture (52) to every connected client; null draws a banner of each client's size. */
    public void sendAd(byte[] png) {
        synchronized (lock) {
            for (Session s : new ArrayList<Session>(sessions)) {
                byte[] image = png != null ? png : banner(s.bannerW, s.bannerH);
                s.send(new Out(52).bool(false).bytes(image).done());
            }
        }
        log("ad sent");
    }

    /** Text sent with every successful login ("title|body"); empty or null for none. */
    public void setLoginNotice(String notice) {
        synchronized (lock) {
            loginNotice = notice == null ? "" : notice;
        }
        log("login notice: \"" + loginNotice + "\"");
    }

    /** Closes every client connection. Seated players keep their seats and may rejoin. */
    public void dropAll() {
        List<Session> all;
        synchronized (lock) {
            all = new ArrayList<Session>(sessions);
        }
        for (Session s : all) {
            s.close();
        }
        log("dropped " + all.size() + " connection(s)");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer server = new GameServer();
        server.start(port);
        log("stand-in game server listening on port " + server.getPort() + " (type help)");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            line = line.trim();
            String cmd = line, arg = "";
            int sp = line.indexOf(' ');
            if (sp > 0) {
                cmd = line.substring(0, sp);
                arg = line.substring(sp + 1).trim();
            }
            try {
                if (cmd.equals("shutdown")) {
                    server.shutdownWarning(arg.length() > 0 ? Integer.parseInt(arg) : 5);
                } else if (cmd.equals("ad")) {
                    server.sendAd(arg.length() > 0 ? readFile(arg) : null);
                } else if (cmd.equals("notice")) {
                    server.setLoginNotice(arg);
                } else if (cmd.equals("drop")) {
                    server.dropAll();
                } else if (cmd.equals("quit") || cmd.equals("exit")) {
                    break;
                } else if (cmd.length() > 0) {
                    log("commands: shutdown [minutes] | ad [png file] | notice [title|body] (empty clears)"
                            + " | drop | quit");
                }
            } catch (Exception e) {
                log("command failed: " + e);
            }
        }
        if (line != null) {
            server.stop();
            return;
        }
        // stdin closed (started in the background): keep serving
        Thread.sleep(Long.MAX_VALUE);
    }

    // =====================================================================================
    // Setup helpers
    // =====================================================================================

    Account addAccount(String name, String pass, String email) {
        Account a = new Account();
        a.name = name;
        a.pass = pass;
        a.email = email;
        a.money = START_MONEY;
        accounts.put(name.toLowerCase(), a);
        return a;
    }

    Mode addMode(long id, int kind, long sb, long bb) {
        Mode m = new Mode();
        m.id = id;
        m.kind = kind;
        m.sb = sb;
        m.bb = bb;
        modes.add(m);
        return m;
    }

    void addRoom(long id, String name, Mode mode) {
        Room r = new Room();
        r.id = id;
        r.name = name;
        r.mode = mode;
        rooms.add(r);
        // one heads-up table with one bot, one table with two bots
        for (int k = 1; k <= 2; k++) {
            Table t = new Table(id * 10 + k, r);
            int bots = k;
            for (int b = 0; b < bots; b++) {
                Player p = new Player(BOT_NAMES[(int) ((id + k + b * 2) % BOT_NAMES.length)], null);
                p.stack = t.maxBuyin();
                p.seat = b * 4 + k;
                t.seats[p.seat] = p;
            }
            r.tables.add(t);
            tables.put(t.id, t);
        }
    }

    static void log(String s) {
        System.out.println("[gameserver] " + s);
    }

    static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        } finally {
            in.close();
        }
    }

    // =====================================================================================
    // Connections
    // =====================================================================================

    void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
                Session s = new Session(socket);
                synchronized (lock) {
                    sessions.add(s);
                }
                Thread th = new Thread(s, "client-" + socket.getPort());
                th.setDaemon(true);
                th.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    void pingLoop() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            List<Session> all;
            synchronized (lock) {
                all = new ArrayList<Session>(sessions);
            }
            for (Session s : all) {
                long idle = now - s.lastInput;
                if (idle > PING_IDLE_MS + PING_WAIT_MS) {
                    log("no answer from " + s + ", dropping it");
                    s.close();
                } else if (idle > PING_IDLE_MS && !s.pinged) {
                    s.pinged = true;
                    s.send(new Out(47).done());
                }
            }
        }
    }

    final class Session implements Runnable {
        final Socket socket;
        final OutputStream out;
        final DataInputStream in;
        Account account;
        Table table;
        volatile long lastInput = System.currentTimeMillis();
        volatile boolean pinged;
        int bannerW = 120, bannerH = 40;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.in = new DataInputStream(socket.getInputStream());
        }

        void send(byte[] packet) {
            synchronized (out) {
                try {
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        public void run() {
            try {
                // The client opens with 7 bytes shaped like a packet: type 0x80, length 4, two shorts.
                int type = in.readUnsignedByte();
                byte[] hello = new byte[in.readUnsignedShort()];
                in.readFully(hello);
                if (type != 0x80) {
                    log(this + ": bad handshake");
                    return;
                }
                while (running) {
                    type = in.readUnsignedByte();
                    byte[] body = new byte[in.readUnsignedShort()];
                    in.readFully(body);
                    lastInput = System.currentTimeMillis();
                    pinged = false;
                    synchronized (lock) {
                        try {
                            handle(this, type, new In(body));
                        } catch (IOException e) {
                            log(this + ": bad packet " + type + " (" + e + ")");
                        }
                    }
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                close();
                synchronized (lock) {
                    disconnected(this);
                }
            }
        }

        public String toString() {
            return (account != null ? account.name : "?") + "@" + socket.getPort();
        }
    }

    /** Reads a packet body the way the client's PacketWriter wrote it. */
    static final class In {
        final DataInputStream d;

        In(byte[] body) {
            d = new DataInputStream(new ByteArrayInputStream(body));
        }

        int b() throws IOException {
            return d.readByte();
        }

        int s() throws IOException {
            return d.readShort();
        }

        int i() throws IOException {
            return d.readInt();
        }

        long l() throws IOException {
            return d.readLong();
        }

        String str() throws IOException {
            byte[] x = new byte[d.readUnsignedShort()];
            d.readFully(x);
            return new String(x, UTF8);
        }
    }

    /** Builds a packet the way the client's DataReader reads it. */
    static final class Out {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(buf);
        final int type;

        Out(int type) {
            this.type = type;
        }

        Out b(int v) {
            buf.write(v);
            return this;
        }

        Out bool(boolean v) {
            return b(v ? 1 : 0);
        }

        Out i(int v) {
            try {
                d.writeInt(v);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        Out l(long v) {
            try {
                d.writeLong(v);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return this;
        }

        Out sh(int v) {
            return b(v >> 8).b(v);
        }

        Out str(String v) {
            byte[] x = v.getBytes(UTF8);
            sh(x.length);
            buf.write(x, 0, x.length);
            return this;
        }

        Out bytes(byte[] x) {
            i(x.length);
            buf.write(x, 0, x.length);
            return this;
        }

        byte[] done() {
            byte[] body = buf.toByteArray();
            byte[] p = new byte[body.length + 3];
            p[0] = (byte) type;
            p[1] = (byte) (body.length >> 8);
            p[2] = (byte) body.length;
            System.arraycopy(body, 0, p, 3, body.length);
            return p;
        }
    }

    // =====================================================================================
    // Requests
    // =====================================================================================

    void handle(Session s, int type, In in) throws IOException {
        Account a = s.account;
        switch (type) {
            case 1:
                register(s, in);
                return;
            case 2:
                login(s, in);
                return;
            case 3: // feedback: utf8 text, no reply
                log("feedback from " + s + ": " + in.str());
                return;
            case 43:
                forgotPassword(s, in.str());
                return;
            case 47:
                s.send(new Out(48).done());
                return;
            case 48:
                return;
            default:
                break;
        }
        if (a == null) {
            return; // everything below needs a login
        }
        switch (type) {
            case 4:
                sendModes(s);
                break;
            case 5:
                sendRooms(s, in.l());
                break;
            case 6: {
                long modeId = in.l();
                sendTables(s, modeId, in.l());
                break;
            }
            case 7:
                moreMoney(s, a);
                break;
            case 8:
                join(s, in.l());
                break;
            case 9: {
                int seat = in.b();
                sit(s, a, seat, in.l());
                break;
            }
            case 13: case 14: case 15: case 16: case 17: case 36: case 49:
                action(s, a, type, 0);
                break;
            case 24: case 25:
                action(s, a, type, in.l());
                break;
            case 37:
                if (s.table != null && s.table.playerOf(a) != null) {
                    s.table.playerOf(a).waitBB = false;
                }
                break;
            case 28:
                back(s, a);
                break;
            case 29:
                standOrLeave(s, a, 29);
                break;
            case 30:
                rebuy(s, a, in.l());
                break;
            case 31:
                standOrLeave(s, a, 31);
                break;
            case 33:
                sitParams(s, a);
                break;
            case 44:
                s.send(new Out(44).str(a.name).str(a.email).str(a.first).str(a.last).l(a.country).l(a.age)
                        .b(a.gender).l(a.phoneGroup).str(a.phone).done());
                break;
            default:
                break; // 46, 59, 62 and unknown types: no answer
        }
    }

    void register(Session s, In in) throws IOException {
        String name = in.str(), pass = in.str();
        in.l(); // referrer
        String email = in.str(), first = in.str(), last = in.str();
        int country = in.s(), gender = in.b(), age = in.b(), phoneGroup = in.s();
        String phone = in.str();
        int result = 0;
        if (!validName(name)) {
            result = 2;
        } else if (accounts.containsKey(name.toLowerCase()) || isBotName(name)) {
            result = 1;
        } else if (pass.length() < 4) {
            result = 3;
        } else if (!validEmail(email)) {
            result = 4;
        }
        if (result == 0) {
            Account acc = addAccount(name, pass, email);
            acc.first = first;
            acc.last = last;
            acc.country = country;
            acc.gender = gender;
            acc.age = age;
            acc.phoneGroup = phoneGroup;
            acc.phone = phone;
            log("registered " + name);
        }
        s.send(new Out(1).b(result).done());
    }

    static boolean validName(String n) {
        if (n.length() < 2 || n.length() > 16) {
            return false;
        }
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (!(c < 128 && (Character.isLetterOrDigit(c) || c == '_'))) {
                return false;
            }
        }
        return true;
    }

    static boolean isBotName(String n) {
        for (String b : BOT_NAMES) {
            if (b.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    static boolean validEmail(String e) {
        int at = e.indexOf('@');
        return at > 0 && e.indexOf('@', at + 1) < 0 && e.indexOf('.', at) > at + 1 && !e.endsWith(".")
                && e.indexOf(' ') < 0;
    }

    void login(Session s, In in) throws IOException {
        String name = in.str(), pass = in.str();
        in.b(); // constant 1
        int version = in.b() * 10000 + in.b() * 100 + in.b();
        int lang = in.b();
        s.bannerW = in.i();
        s.bannerH = in.i();
        Account a = accounts.get(name.toLowerCase());
        int result = 0;
        if (a == null) {
            result = 2;
        } else if (!a.pass.equals(pass)) {
            result = 3;
        } else if (version < MIN_VERSION) {
            result = 14;
        } else if (lang != 1 && lang != 2) {
            result = 13;
        } else if (a.session != null && a.session != s) {
            if (System.currentTimeMillis() - a.session.lastInput < PING_IDLE_MS) {
                result = 15;
            } else {
                a.session.close(); // a stale link: the new one takes over
                disconnected(a.session);
            }
        }
        if (result != 0) {
            s.send(new Out(2).str(name).b(result).done());
            return;
        }
        if (s.account != null && s.account != a && s.account.session == s) {
            s.account.session = null;
        }
        s.account = a;
        a.session = s;
        Table at = seatedTable(a);
        Out o = new Out(2).str(a.name).b(0).l(at != null ? at.id : 0).l(a.money + onTables(a)).l(0).l(a.bestPot);
        o.b(a.bestCat);
        if (a.bestCat != -1) {
            for (int i = 0; i < 5; i++) {
                o.b(a.bestHand[i]);
            }
        }
        o.bool(loginNotice.length() > 0);
        if (loginNotice.length() > 0) {
            o.str(loginNotice);
        }
        s.send(o.done());
        if (at != null) {
            at.broadcast(new Out(35).b(at.playerOf(a).seat).done());
        }
        log(a.name + " logged in" + (at != null ? ", still seated at table " + at.id : ""));
    }

    /**
     * No mail is sent: a matching address only writes a log line and answers 0, an address that
     * matches no account answers 16, and a malformed one answers 4.
     */
    void forgotPassword(Session s, String email) {
        int result = 16;
        if (!validEmail(email)) {
            result = 4;
        } else {
            for (Account a : accounts.values()) {
                if (a.email.equalsIgnoreCase(email)) {
                    result = 0;
                    log("(would mail the password of " + a.name + " to " + email + ")");
                }
            }
        }
        s.send(new Out(43).b(result).done());
    }

    void disconnected(Session s) {
        if (!sessions.remove(s)) {
            return;
        }
        Account a = s.account;
        if (s.table != null) {
            s.table.watchers.remove(s);
        }
        if (a != null && a.session == s) {
            a.session = null;
            Table at = seatedTable(a);
            if (at != null) {
                at.broadcast(new Out(34).b(at.playerOf(a).seat).done());
            }
        }
        s.table = null;
        lock.notifyAll();
        log(s + " disconnected");
    }

    Table seatedTable(Account a) {
        for (Table t : tables.values()) {
            if (t.playerOf(a) != null) {
                return t;
            }
        }
        return null;
    }

    long onTables(Account a) {
        Table t = seatedTable(a);
        return t == null ? 0 : t.playerOf(a).stack;
    }

    // ---- lobby ----

    void sendModes(Session s) {
        Out o = new Out(4).sh(modes.size());
        for (Mode m : modes) {
            o.l(m.id).b(0).b(m.kind).l(m.sb).l(m.bb);
        }
        s.send(o.done());
    }

    void sendRooms(Session s, long modeId) {
        List<Room> list = new ArrayList<Room>();
        for (Room r : rooms) {
            if (r.mode.id == modeId) {
                list.add(r);
            }
        }
        Out o = new Out(5).sh(list.size());
        for (Room r : list) {
            int players = 0;
            for (Table t : r.tables) {
                players += t.seatedCount();
            }
            o.l(r.id).str(r.name).i(players);
        }
        s.send(o.done());
    }

    void sendTables(Session s, long modeId, long roomId) {
        List<Table> list = new ArrayList<Table>();
        for (Room r : rooms) {
            if (r.id == roomId && r.mode.id == modeId) {
                list.addAll(r.tables);
            }
        }
        Out o = new Out(6).sh(list.size());
        long now = System.currentTimeMillis();
        for (Table t : list) {
            long potSum = 0, flopPct = 0;
            int hourHands = 0;
            for (long[] h : t.history) {
                potSum += h[1];
                flopPct += h[2] > 0 ? h[3] * 100 / h[2] : 0;
                if (now - h[0] < 3600000L) {
                    hourHands++;
                }
            }
            int n = t.history.size();
            o.l(t.id).l(n > 0 ? potSum / n : 0).i(n > 0 ? (int) (flopPct / n) : 0).i(hourHands);
            o.b(t.seatedCount());
            for (Player p : t.seats) {
                if (p != null) {
                    o.str(p.name).l(p.stack);
                }
            }
        }
        s.send(o.done());
    }

    // ---- money ----

    void moreMoney(Session s, Account a) {
        long now = System.currentTimeMillis();
        if (a.lastTopup != 0 && now - a.lastTopup < TOPUP_INTERVAL_MS) {
            s.send(new Out(7).b(19).done());
        } else if (a.money >= TOPUP_BELOW) {
            s.send(new Out(7).b(18).done());
        } else {
            a.money += TOPUP_AMOUNT;
            a.lastTopup = now;
            s.send(new Out(7).b(0).l(TOPUP_AMOUNT).done());
        }
    }

    void sitParams(Session s, Account a) {
        Table t = s.table;
        if (t != null) {
            s.send(new Out(33).l(t.minBuyin()).l(t.maxBuyin()).l(a.money).done());
        }
    }

    // ---- table requests ----

    void join(Session s, long tableId) {
        Table t = tables.get(tableId);
        if (t == null) {
            return;
        }
        if (s.table != null) {
            s.table.watchers.remove(s);
        }
        s.table = t;
        t.watchers.add(s);
        s.send(t.joinMessage(s.account));
        Player p = t.playerOf(s.account);
        if (p != null && t.awaitSeat == p.seat && t.awaitRequest != null) {
            s.send(t.awaitRequest); // rejoined while it is this player's turn
        }
        lock.notifyAll();
    }

    void sit(Session s, Account a, int seat, long buyin) {
        Table t = s.table;
        int result;
        if (t == null) {
            result = -1;
        } else if (seatedTable(a) != null) {
            result = 21;
        } else if (seat < 0 || seat >= 10 || t.seats[seat] != null) {
            result = 20;
        } else if (buyin < t.minBuyin()) {
            result = 24;
        } else if (buyin > t.maxBuyin()) {
            result = 23;
        } else if (buyin > a.money) {
            result = 22;
        } else {
            result = 0;
        }
        s.send(new Out(10).b(result).done());
        if (result != 0) {
            return;
        }
        Player p = new Player(a.name, a);
        p.seat = seat;
        p.stack = buyin;
        p.isNew = true;
        a.money -= buyin;
        t.seats[seat] = p;
        byte[] news = new Out(9).b(seat).str(a.name).l(buyin).done();
        for (Session w : t.watchers) {
            if (w != s) {
                w.send(news);
            }
        }
        lock.notifyAll();
    }

    void action(Session s, Account a, int code, long amount) {
        Table t = s.table;
        Player p = t == null ? null : t.playerOf(a);
        if (p == null) {
            return;
        }
        if (t.awaitSeat == p.seat && contains(t.offered, code)) {
            t.gotCode = code;
            t.gotAmount = amount;
            lock.notifyAll();
        } else if (code == 36 && !(p.inHand && !p.folded)) {
            p.waitBB = true;
        }
    }

    void back(Session s, Account a) {
        Table t = s.table;
        Player p = t == null ? null : t.playerOf(a);
        if (p != null && p.out && p.stack > 0) {
            p.out = false;
            t.broadcast(new Out(28).b(p.seat).done());
            lock.notifyAll();
        }
    }

    void rebuy(Session s, Account a, long amount) {
        Table t = s.table;
        Player p = t == null ? null : t.playerOf(a);
        int result;
        if (p == null) {
            result = -1;
        } else if (t.handRunning && p.inHand && !p.folded) {
            result = 25;
        } else if (amount <= 0 || p.stack + amount < t.minBuyin()) {
            result = 24;
        } else if (p.stack + amount > t.maxBuyin()) {
            result = 23;
        } else if (amount > a.money) {
            result = 22;
        } else {
            result = 0;
        }
        if (result != 0) {
            s.send(new Out(30).b(result).done());
            return;
        }
        a.money -= amount;
        p.stack += amount;
        t.broadcast(new Out(30).b(0).b(p.seat).l(amount).done());
        lock.notifyAll();
    }

    /** 29 stand up (stays watching) or 31 leave the table. A player in a hand folds first. */
    void standOrLeave(Session s, Account a, int code) {
        Table t = s.table;
        if (t == null) {
            return;
        }
        Player p = t.playerOf(a);
        if (code == 31) {
            t.watchers.remove(s);
            s.table = null;
            s.send(new Out(31).done());
        }
        if (p == null) {
            return;
        }
        p.leaving = code;
        if (t.awaitSeat == p.seat) {
            lock.notifyAll(); // the table thread folds the player and then removes the seat
        } else if (!(t.handRunning && p.inHand && !p.folded)) {
            t.removePlayer(p);
        }
    }

    static boolean contains(int[] a, int v) {
        if (a != null) {
            for (int x : a) {
                if (x == v) {
                    return true;
                }
            }
        }
        return false;
    }

    // =====================================================================================
    // Model
    // =====================================================================================

    static final class Account {
        String name, pass, email, first = "", last = "", phone = "";
        long country = -1, age = -1, phoneGroup = -1;
        int gender = 2;
        long money, bestPot, lastTopup;
        int bestCat = -1;
        long bestKey = -1;
        byte[] bestHand;
        Session session;
    }

    static final class Mode {
        long id, sb, bb;
        int kind; // 0 limit, 1 pot-limit, 2 no-limit
    }

    static final class Room {
        long id;
        String name;
        Mode mode;
        final List<Table> tables = new ArrayList<Table>();
    }

    static final class Player {
        final String name;
        final Account acct; // null for a bot
        int seat;
        long stack, bet;
        boolean out, waitBB, isNew;
        boolean inHand, folded, allIn, acted, showed, mucked;
        byte[] cards = {54, 54};
        int leaving; // 0, or 29 / 31 once the player asked to stand up / leave

        Player(String name, Account acct) {
            this.name = name;
            this.acct = acct;
        }

        boolean bot() {
            return acct == null;
        }

        /** Player state as the client knows it: 0 playing, 1 out, 2 waiting, 3 all-in, 4 waits for BB. */
        int wireState() {
            if (out) {
                return 1;
            }
            if (inHand && !folded) {
                return allIn ? 3 : 0;
            }
            return waitBB ? 4 : 2;
        }
    }

    static final class Stopped extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    /** A table and the thread that deals its hands. */
    final class Table implements Runnable {
        final long id;
        final Room room;
        final Mode mode;
        final Player[] seats = new Player[10];
        final List<Session> watchers = new ArrayList<Session>();
        final LinkedList<long[]> history = new LinkedList<long[]>(); // {time, pot, dealt, saw flop}
        int state; // 0 waiting, 1 preflop, 2 flop, 3 turn, 4 river, 5 showdown
        boolean handRunning;
        int button = -1, wireDealer = -1, actorSeat = -1, firstActor = -1;
        long handId;
        byte[] board = {54, 54, 54, 54, 54};
        final List<Integer> deck = new ArrayList<Integer>();
        long currentBet, lastRaise;
        int raises;
        final long[] contrib = new long[10];
        // the request a person must answer
        int awaitSeat = -1, gotCode = -1;
        int[] offered;
        byte[] awaitRequest;
        long gotAmount;

        Table(long id, Room room) {
            this.id = id;
            this.room = room;
            this.mode = room.mode;
            this.handId = id * 100000;
        }

        long minBuyin() {
            return mode.bb * 10;
        }

        long maxBuyin() {
            return mode.bb * 100;
        }

        Player playerOf(Account a) {
            if (a != null) {
                for (Player p : seats) {
                    if (p != null && p.acct == a) {
                        return p;
                    }
                }
            }
            return null;
        }

        int seatedCount() {
            int n = 0;
            for (Player p : seats) {
                if (p != null) {
                    n++;
                }
            }
            return n;
        }

        void broadcast(byte[] packet) {
            for (Session s : new ArrayList<Session>(watchers)) {
                s.send(packet);
            }
        }

        /** Sends to a person at this table, if connected and watching it. */
        void toPlayer(Player p, byte[] packet) {
            Session s = p.acct == null ? null : p.acct.session;
            if (s != null && s.table == this) {
                s.send(packet);
            }
        }

        boolean present(Player p) {
            Session s = p.acct == null ? null : p.acct.session;
            return s != null && s.table == this;
        }

        long potTotal() {
            long sum = 0;
            for (long c : contrib) {
                sum += c;
            }
            return sum;
        }

        byte[] joinMessage(Account viewer) {
            Out o = new Out(8).l(id).l(room.id).str(room.name).l(mode.id);
            o.b(OUT_SECONDS).b(SHOWDOWN_SECONDS).b(TURN_SECONDS);
            o.b(state).b(wireDealer).l(handRunning ? currentBet : 0).l(handRunning ? potTotal() : 0);
            for (int i = 0; i < 5; i++) {
                o.b(board[i]);
            }
            o.b(actorSeat >= 0 && seats[actorSeat] != null ? actorSeat : -1).b(seatedCount());
            for (Player p : seats) {
                if (p == null) {
                    continue;
                }
                o.b(p.seat).str(p.name).l(p.stack).b(p.wireState());
                boolean live = handRunning && p.inHand && !p.folded;
                for (int i = 0; i < 2; i++) {
                    if (!live) {
                        o.b(54);
                    } else if (p.showed || (viewer != null && p.acct == viewer)) {
                        o.b(p.cards[i]);
                    } else {
                        o.b(53);
                    }
                }
                o.l(handRunning ? p.bet : 0);
            }
            return o.done();
        }

        void removePlayer(Player p) {
            if (seats[p.seat] != p) {
                return;
            }
            seats[p.seat] = null;
            if (actorSeat == p.seat) {
                actorSeat = -1;
            }
            if (p.acct != null) {
                p.acct.money += p.stack;
            }
            broadcast(new Out(29).b(p.seat).done());
            lock.notifyAll();
        }

        void sitOut(Player p) {
            if (p.leaving != 0) {
                removePlayer(p);
            } else if (!p.out) {
                p.out = true;
                broadcast(new Out(27).b(p.seat).done());
            }
        }

        // ---- the table thread ----

        public void run() {
            synchronized (lock) {
                while (running) {
                    try {
                        if (!canStart()) {
                            if (state != 0) {
                                state = 0;
                                wireDealer = -1;
                                actorSeat = -1;
                                board = new byte[] {54, 54, 54, 54, 54};
                                broadcast(new Out(26).done());
                            }
                            lock.wait(1000);
                            continue;
                        }
                        pause(DELAY_MS);
                        if (canStart()) {
                            playHand();
                            pause(3L * DELAY_MS); // the result stays on screen until the next hand
                        }
                    } catch (Stopped e) {
                        return;
                    } catch (InterruptedException e) {
                        return;
                    } catch (RuntimeException e) {
                        log("table " + id + " failed: " + e);
                        handRunning = false;
                        awaitSeat = -1;
                        state = 5;
                    }
                }
            }
        }

        void pause(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            long left;
            while (running && (left = end - System.currentTimeMillis()) > 0) {
                lock.wait(left);
            }
            if (!running) {
                throw new Stopped();
            }
        }

        boolean eligible(Player p) {
            return p != null && !p.out && p.stack > 0 && p.leaving == 0;
        }

        boolean canStart() {
            if (watchers.isEmpty()) {
                return false; // nobody is looking: the bots rest
            }
            int n = 0;
            for (Player p : seats) {
                if (eligible(p)) {
                    n++;
                }
            }
            return n >= 2;
        }

        /** The next seat after {@code from} in the list (by seat order, wrapping). */
        Player nextIn(List<Player> list, int from) {
            for (Player p : list) {
                if (p.seat > from) {
                    return p;
                }
            }
            return list.get(0);
        }

        /** As the client's nextSeatToBet: the next seat still betting (in the hand, not all-in). */
        int nextToBet(int from) {
            for (int i = from + 1; i < from + 1 + 10; i++) {
                Player p = seats[(i + 10) % 10];
                if (p != null && p.inHand && !p.folded && !p.allIn) {
                    return (i + 10) % 10;
                }
            }
            return from;
        }

        int inHandCount() {
            int n = 0;
            for (Player p : seats) {
                if (p != null && p.inHand && !p.folded) {
                    n++;
                }
            }
            return n;
        }

        /** As the client's isBettingRoundOver. */
        boolean roundOver() {
            int active = 0;
            long highest = 0;
            for (Player p : seats) {
                if (p != null && p.inHand && !p.folded) {
                    if (!p.allIn) {
                        active++;
                    }
                    highest = Math.max(highest, p.bet);
                }
            }
            for (Player p : seats) {
                if (p != null && p.inHand && !p.folded && !p.allIn) {
                    if (currentBet == highest ? p.bet != currentBet : p.bet < highest) {
                        return false;
                    }
                }
            }
            if (active > 1) {
                for (Player p : seats) {
                    if (p != null && p.inHand && !p.folded && !p.allIn && !p.acted) {
                        return false;
                    }
                }
            }
            return true;
        }

        byte[] yourTurn(int a1, boolean more, int a2, long min, long max) {
            Out o = new Out(12).b(a1).bool(more);
            if (more) {
                o.b(a2);
                if (a2 == 24 || a2 == 25) {
                    o.l(min).l(max);
                }
            }
            return o.done();
        }

        /** Sends a request to a person and waits for an offered answer; -1 on timeout or leaving. */
        int ask(Player p, int[] options, byte[] request, int seconds) throws InterruptedException {
            awaitSeat = p.seat;
            actorSeat = p.seat;
            offered = options;
            awaitRequest = request;
            gotCode = -1;
            toPlayer(p, request);
            long start = System.currentTimeMillis();
            try {
                while (gotCode < 0 && p.leaving == 0) {
                    int limit = present(p) ? seconds : Math.min(seconds, OUT_SECONDS);
                    long left = start + limit * 1000L + 2000 - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    lock.wait(left);
                    if (!running) {
                        throw new Stopped();
                    }
                }
                return p.leaving != 0 ? -1 : gotCode;
            } finally {
                awaitSeat = -1;
                offered = null;
                awaitRequest = null;
            }
        }

        void playHand() throws InterruptedException {
            List<Player> all = new ArrayList<Player>(), ready = new ArrayList<Player>();
            for (Player p : seats) {
                if (eligible(p)) {
                    all.add(p);
                    if (!p.waitBB) {
                        ready.add(p);
                    }
                }
            }
            Player dealer = nextIn(ready.isEmpty() ? all : ready, button);
            button = dealer.seat;
            Player sb, bb;
            if (all.size() == 2) {
                sb = dealer;
                bb = nextIn(all, dealer.seat);
            } else {
                sb = nextIn(all, dealer.seat);
                bb = nextIn(all, sb.seat);
            }
            if (sb.waitBB) {
                sb = null; // still waiting for the big blind: posts nothing
            }
            bb.waitBB = false;

            // new hand
            handRunning = true;
            state = 1;
            handId++;
            board = new byte[] {54, 54, 54, 54, 54};
            deck.clear();
            for (int c = 0; c < 52; c++) {
                deck.add(c);
            }
            Collections.shuffle(deck, random);
            currentBet = 0;
            lastRaise = mode.bb;
            raises = 0;
            firstActor = -1;
            actorSeat = -1;
            Arrays.fill(contrib, 0);
            for (Player p : seats) {
                if (p != null) {
                    p.inHand = p.folded = p.allIn = p.acted = p.showed = p.mucked = false;
                    p.bet = 0;
                    p.cards = new byte[] {54, 54};
                }
            }
            wireDealer = button;
            broadcast(new Out(11).b(button).l(handId).done());

            // blinds
            if (sb != null && !postBlind(sb, 14, false)) {
                sb = null;
            }
            if (!postBlind(bb, 15, false)) {
                refundAndEnd();
                return;
            }
            firstActor = bb.seat;
            // a newcomer posts a big blind now or waits for it
            for (Player p : ready) {
                if (p.isNew && !p.out && p != sb && p != bb && seats[p.seat] == p) {
                    postBlind(p, 15, true);
                }
            }
            List<Player> dealt = new ArrayList<Player>();
            for (Player p : seats) {
                if (p != null && all.contains(p) && !p.out && !p.waitBB) { // a blind may have taken all chips
                    dealt.add(p);
                }
            }
            if (dealt.size() < 2) {
                refundAndEnd();
                return;
            }

            // deal
            Out holes = new Out(19).b(dealt.size());
            for (Player p : dealt) {
                p.inHand = true;
                p.isNew = false;
                p.cards = new byte[] {(byte) draw(), (byte) draw()};
                holes.b(p.seat);
            }
            broadcast(holes.done());
            for (Player p : dealt) {
                toPlayer(p, new Out(18).b(p.cards[0]).b(p.cards[1]).done());
            }
            pause(DELAY_MS); // the client animates the deal

            int flopCount = 0;
            bettingRound(firstActor);
            for (int street = 2; street <= 4 && inHandCount() > 1; street++) {
                endStreet();
                pause(DELAY_MS);
                state = street;
                if (street == 2) {
                    flopCount = inHandCount();
                    board[0] = (byte) draw();
                    board[1] = (byte) draw();
                    board[2] = (byte) draw();
                    broadcast(new Out(20).b(board[0]).b(board[1]).b(board[2]).done());
                } else {
                    board[street] = (byte) draw();
                    broadcast(new Out(18 + street).b(board[street]).done());
                }
                bettingRound(button);
            }
            endStreet();
            long pot = potTotal();
            if (inHandCount() > 1) {
                showdown();
            } else {
                for (Player p : seats) {
                    if (p != null && p.inHand && !p.folded) {
                        pause(DELAY_MS / 2);
                        // no showdown: the hand category is left unknown (-1), so no hand is named
                        broadcast(new Out(23).b(1).b(-1).i(0).b(p.seat).l(pot).done());
                        p.stack += pot;
                        noteWin(p, pot, -1, -1, null);
                    }
                }
            }
            history.add(new long[] {System.currentTimeMillis(), pot, dealt.size(), flopCount});
            if (history.size() > 20) {
                history.removeFirst();
            }
            finishHand();
        }

        /** Returns false if the player did not post. Bots always post. */
        boolean postBlind(Player p, int code, boolean newcomer) throws InterruptedException {
            if (p.bot()) {
                pause(DELAY_MS / 2);
            } else {
                broadcast(new Out(32).b(p.seat).done());
                byte[] req = newcomer ? yourTurn(15, true, 36, 0, 0) : yourTurn(code, false, 0, 0, 0);
                int got = ask(p, newcomer ? new int[] {13, 15, 36} : new int[] {13, code}, req, TURN_SECONDS);
                actorSeat = -1;
                if (got == 36) {
                    p.waitBB = true;
                    p.isNew = false;
                    return false;
                }
                if (got != code) {
                    sitOut(p);
                    return false;
                }
            }
            long amount = Math.min(code == 14 ? mode.sb : mode.bb, p.stack);
            p.stack -= amount;
            p.bet = amount;
            contrib[p.seat] += amount;
            if (p.stack == 0) {
                p.allIn = true;
            }
            currentBet = code == 14 ? mode.sb : mode.bb;
            p.isNew = false;
            broadcast(new Out(code).b(p.seat).done());
            return true;
        }

        /** Too few players after the blinds: the posted chips go back as a result without a hand. */
        void refundAndEnd() throws InterruptedException {
            List<Player> back = new ArrayList<Player>();
            for (Player p : seats) {
                if (p != null && contrib[p.seat] > 0) {
                    back.add(p);
                }
            }
            if (!back.isEmpty()) {
                Out o = new Out(23).b(back.size());
                for (Player p : back) {
                    o.b(-1).i(0).b(p.seat).l(contrib[p.seat]);
                    p.stack += contrib[p.seat];
                }
                broadcast(o.done());
            }
            Arrays.fill(contrib, 0);
            finishHand();
        }

        int draw() {
            return deck.remove(deck.size() - 1);
        }

        void endStreet() {
            for (Player p : seats) {
                if (p != null) {
                    p.bet = 0;
                    p.acted = false;
                }
            }
            currentBet = 0;
            lastRaise = mode.bb;
            raises = 0;
            actorSeat = -1;
        }

        void bettingRound(int from) throws InterruptedException {
            if (roundOver()) {
                return;
            }
            int s = nextToBet(from);
            while (s >= 0 && seats[s] != null) {
                playerActs(seats[s]);
                if (inHandCount() <= 1 || roundOver()) {
                    return;
                }
                int n = nextToBet(s);
                if (n == s) {
                    return;
                }
                s = n;
            }
        }

        void playerActs(Player p) throws InterruptedException {
            actorSeat = p.seat;
            long toCall = currentBet - p.bet;
            int a1 = toCall > 0 ? 16 : 17;
            int a2 = currentBet == 0 ? 24 : 25;
            boolean othersCanAct = false;
            for (Player q : seats) {
                if (q != null && q != p && q.inHand && !q.folded && !q.allIn) {
                    othersCanAct = true;
                }
            }
            boolean canRaise = p.stack > toCall && othersCanAct && (mode.kind != 0 || raises < 4);
            long all = p.bet + p.stack;
            long min, max;
            if (mode.kind == 0) {
                min = max = Math.min(all, currentBet + (state >= 3 ? 2 * mode.bb : mode.bb));
            } else {
                min = Math.min(all, currentBet == 0 ? mode.bb : currentBet + lastRaise);
                max = all;
                if (mode.kind == 1) {
                    max = Math.min(all, Math.max(min, currentBet + potTotal() + toCall));
                }
            }
            int code;
            long amount = 0;
            if (p.bot()) {
                pause(DELAY_MS);
                code = a1;
            } else if (p.leaving != 0) {
                code = 13;
            } else {
                byte[] req = yourTurn(a1, canRaise, a2, min, max);
                code = ask(p, canRaise ? new int[] {13, a1, a2} : new int[] {13, a1}, req, TURN_SECONDS);
                amount = mode.kind == 0 ? min : Math.max(min, Math.min(max, gotAmount));
            }
            if (code < 0) {
                apply(p, 13, 0); // timed out: fold and sit out
                sitOut(p);
            } else {
                apply(p, code, amount);
            }
            if (p.leaving != 0 && p.folded) {
                removePlayer(p);
            }
        }

        void apply(Player p, int code, long sum) {
            switch (code) {
                case 13:
                    p.folded = true;
                    broadcast(new Out(13).b(p.seat).done());
                    return;
                case 16: {
                    long amount = Math.min(currentBet - p.bet, p.stack);
                    p.stack -= amount;
                    p.bet += amount;
                    contrib[p.seat] += amount;
                    break;
                }
                case 24:
                case 25: {
                    long amount = sum - p.bet;
                    p.stack -= amount;
                    contrib[p.seat] += amount;
                    lastRaise = Math.max(lastRaise, sum - currentBet);
                    currentBet = sum;
                    p.bet = sum;
                    raises++;
                    break;
                }
                default:
                    break; // 17 check
            }
            p.acted = true;
            if (p.stack == 0) {
                p.allIn = true;
            }
            Out o = new Out(code).b(p.seat);
            if (code == 24 || code == 25) {
                o.l(sum);
            }
            broadcast(o.done());
        }

        void showdown() throws InterruptedException {
            state = 5;
            pause(DELAY_MS / 2);
            broadcast(new Out(50).done());
            // in the client's order: from the seat after the dealer, each player left shows or mucks
            int s = button;
            while (true) {
                int next = -1;
                for (int i = s + 1; i < s + 11; i++) {
                    Player p = seats[(i + 10) % 10];
                    if (p != null && p.inHand && !p.folded && !p.showed && !p.mucked) {
                        next = (i + 10) % 10;
                        break;
                    }
                }
                if (next < 0) {
                    break;
                }
                s = next;
                Player p = seats[s];
                int code = 49;
                if (p.bot()) {
                    actorSeat = p.seat;
                    pause(DELAY_MS);
                } else if (p.leaving != 0) {
                    code = 13;
                } else {
                    code = ask(p, new int[] {13, 49}, yourTurn(49, false, 0, 0, 0), SHOWDOWN_SECONDS / 3);
                }
                if (code == 13 || p.leaving != 0) {
                    p.mucked = true;
                    broadcast(new Out(13).b(p.seat).done());
                } else {
                    p.showed = true; // a timeout shows the cards
                    broadcast(new Out(49).b(p.seat).b(p.cards[0]).b(p.cards[1]).done());
                }
            }
            actorSeat = -1;
            // contenders: those who showed (all who are left, if everybody mucked)
            List<Player> contenders = new ArrayList<Player>();
            for (Player p : seats) {
                if (p != null && p.inHand && !p.folded && p.showed) {
                    contenders.add(p);
                }
            }
            if (contenders.isEmpty()) {
                for (Player p : seats) {
                    if (p != null && p.inHand && !p.folded) {
                        contenders.add(p);
                    }
                }
            }
            Map<Player, long[]> hands = new HashMap<Player, long[]>(); // {key, cat, value}
            Map<Player, byte[]> best = new HashMap<Player, byte[]>();
            for (Player p : contenders) {
                byte[] five = new byte[5];
                hands.put(p, bestHand(p.cards, board, five));
                best.put(p, five);
            }
            // pots, from the smallest contribution of a contender up
            long[] won = new long[10];
            List<Long> levels = new ArrayList<Long>();
            for (Player p : contenders) {
                if (!levels.contains(contrib[p.seat])) {
                    levels.add(contrib[p.seat]);
                }
            }
            Collections.sort(levels);
            long prev = 0;
            Player mainWinner = null;
            for (long level : levels) {
                long amount = 0;
                for (int i = 0; i < 10; i++) {
                    amount += Math.min(contrib[i], level) - Math.min(contrib[i], prev);
                }
                List<Player> winners = new ArrayList<Player>();
                long top = -1;
                for (Player p : contenders) {
                    if (contrib[p.seat] < level) {
                        continue;
                    }
                    long key = hands.get(p)[0];
                    if (key > top) {
                        top = key;
                        winners.clear();
                    }
                    if (key == top) {
                        winners.add(p);
                    }
                }
                if (mainWinner == null) {
                    mainWinner = winners.get(0);
                }
                for (Player w : winners) {
                    won[w.seat] += amount / winners.size();
                }
                won[winners.get(0).seat] += amount % winners.size();
                prev = level;
            }
            // chips above the last level (no contender matched them) go to the main winner
            long rest = potTotal();
            for (long w : won) {
                rest -= w;
            }
            won[mainWinner.seat] += rest;
            // entry 0 is the main winner, tied hands right after it, then anyone else who won
            List<Player> order = new ArrayList<Player>();
            order.add(mainWinner);
            long mainKey = hands.get(mainWinner)[0];
            for (Player p : contenders) {
                if (p != mainWinner && hands.get(p)[0] == mainKey && won[p.seat] > 0) {
                    order.add(p);
                }
            }
            for (Player p : contenders) {
                if (!order.contains(p) && won[p.seat] > 0) {
                    order.add(p);
                }
            }
            pause(DELAY_MS / 2);
            Out o = new Out(23).b(order.size());
            for (Player p : order) {
                long[] h = hands.get(p);
                o.b((int) h[1]).i((int) h[2]).b(p.seat).l(won[p.seat]);
            }
            broadcast(o.done());
            for (Player p : contenders) {
                p.stack += won[p.seat];
                long[] h = hands.get(p);
                noteWin(p, won[p.seat], (int) h[1], h[0], best.get(p));
            }
        }

        void noteWin(Player p, long won, int cat, long key, byte[] five) {
            Account a = p.acct;
            if (a == null) {
                return;
            }
            a.bestPot = Math.max(a.bestPot, won);
            if (five != null && key > a.bestKey) {
                a.bestKey = key;
                a.bestCat = cat;
                a.bestHand = five;
            }
        }

        void finishHand() {
            handRunning = false;
            state = 5;
            actorSeat = -1;
            for (Player p : seats) {
                if (p == null) {
                    continue;
                }
                p.inHand = false;
                p.bet = 0;
                if (p.leaving != 0) {
                    removePlayer(p);
                } else if (p.stack == 0 && p.bot()) {
                    p.stack = maxBuyin(); // a bot that went broke buys in again
                    broadcast(new Out(30).b(0).b(p.seat).l(p.stack).done());
                } else if (p.stack == 0) {
                    sitOut(p);
                }
            }
        }
    }

    // =====================================================================================
    // Hand ranking: category 0 high card .. 9 royal flush, value in base-13 rank digits as the
    // client's showdown text reads them.
    // =====================================================================================

    /** Best five of the two hole cards and the board; returns {key, category, value}. */
    static long[] bestHand(byte[] hole, byte[] board, byte[] bestFive) {
        byte[] seven = new byte[7];
        seven[0] = hole[0];
        seven[1] = hole[1];
        System.arraycopy(board, 0, seven, 2, 5);
        long[] best = null;
        byte[] five = new byte[5];
        for (int a = 0; a < 7; a++) {
            for (int b = a + 1; b < 7; b++) {
                int k = 0;
                for (int i = 0; i < 7; i++) {
                    if (i != a && i != b) {
                        five[k++] = seven[i];
                    }
                }
                long[] r = rank5(five);
                if (best == null || r[0] > best[0]) {
                    best = r;
                    System.arraycopy(five, 0, bestFive, 0, 5);
                }
            }
        }
        return best;
    }

    static long[] rank5(byte[] cards) {
        int[] r = new int[5];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            r[i] = cards[i] % 13;
            if (cards[i] / 13 != cards[0] / 13) {
                flush = false;
            }
        }
        Arrays.sort(r);
        for (int i = 0; i < 2; i++) { // descending
            int t = r[i];
            r[i] = r[4 - i];
            r[4 - i] = t;
        }
        int[] count = new int[13];
        for (int x : r) {
            count[x]++;
        }
        boolean distinct = count[r[0]] == 1 && count[r[1]] == 1 && count[r[2]] == 1 && count[r[3]] == 1;
        int straightTop = -1;
        if (distinct && r[0] - r[4] == 4) {
            straightTop = r[0];
        } else if (distinct && r[0] == 12 && r[1] == 3 && r[4] == 0) {
            straightTop = 3; // five-high
        }
        // ranks ordered by (count, rank), highest first
        List<Integer> g = new ArrayList<Integer>();
        for (int c = 4; c >= 1; c--) {
            for (int x = 12; x >= 0; x--) {
                if (count[x] == c) {
                    g.add(x);
                }
            }
        }
        int cat;
        long value;
        if (straightTop >= 0 && flush) {
            cat = straightTop == 12 ? 9 : 8;
            value = straightTop;
        } else if (count[g.get(0)] == 4) {
            cat = 7;
            value = g.get(0) * 13 + g.get(1);
        } else if (count[g.get(0)] == 3 && count[g.get(1)] == 2) {
            cat = 6;
            value = g.get(0) * 13 + g.get(1);
        } else if (flush) {
            cat = 5;
            value = digits(r);
        } else if (straightTop >= 0) {
            cat = 4;
            value = straightTop;
        } else {
            int[] d = new int[g.size()];
            for (int i = 0; i < d.length; i++) {
                d[i] = g.get(i);
            }
            value = digits(d);
            cat = count[g.get(0)] == 3 ? 3 : count[g.get(0)] == 2 ? (count[g.get(1)] == 2 ? 2 : 1) : 0;
        }
        return new long[] {cat * 371293L + value, cat, value};
    }

    static long digits(int[] d) {
        long v = 0;
        for (int x : d) {
            v = v * 13 + x;
        }
        return v;
    }

    // =====================================================================================
    // A small PNG for the ad message when no picture file is given
    // =====================================================================================

    static byte[] banner(int w, int h) {
        w = Math.max(8, Math.min(w, 400));
        h = Math.max(8, Math.min(h, 200));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                boolean stripe = ((x + y) / 6) % 2 == 0;
                boolean edge = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                raw.write(edge ? 255 : stripe ? 20 : 200);
                raw.write(edge ? 215 : stripe ? 110 : 30);
                raw.write(edge ? 0 : stripe ? 40 : 30);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
        Out ihdr = new Out(0).i(w).i(h).b(8).b(2).b(0).b(0).b(0);
        chunk(png, "IHDR", ihdr.buf.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        Out o = new Out(0).i(data.length);
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] len = o.buf.toByteArray();
        png.write(len, 0, 4);
        png.write(t, 0, 4);
        png.write(data, 0, data.length);
        byte[] c = new Out(0).i((int) crc.getValue()).buf.toByteArray();
        png.write(c, 0, 4);
    }
}
