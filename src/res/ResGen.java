/*
 * Generates the client's binary resources from text descriptions, in an order that main enforces.
 * images and fonts fill one insertion-ordered map of PNG bytes, with fonts adding a strip texture
 * per font, so res.pak is written only after both. The map's keys then become resNames, which
 * forms checks image references against. forms shares static state with component and state: the
 * line list, pos, the output stream and the sets of declared image ids, styles and component ids.
 * A line may therefore only refer to things declared above it; gprs and sounds are independent.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Build tool: turns the plain text descriptions in the input directory (forms.txt, images.txt,
 * fonts.txt, sounds.txt, gprs.txt) into the client's resources under
 * OUT/com/mopoclient/res/: forms.bin, res.pak, fonts.pak, gprs.pak and sounds/NAME.
 *
 * Usage: java -Djava.awt.headless=true src/res/ResGen.java src/res target/generated-resources
 */
public class ResGen {

    /**
     * Set once by main before any file is read or written; read and write resolve names against
     * them.
     */
    static File inDir;
    static File outDir;

    public static void main(String[] args) throws Exception {
        inDir = new File(args[0]);
        outDir = new File(args[1], "com/mopoclient/res");
        // Creates the output directory and its sounds folder up front, since Files.write does not
        // create missing parent directories.
        new File(outDir, "sounds").mkdirs();

        // Insertion order keeps res.pak entries in images.txt order, followed by the font
        // textures.
        Map<String, byte[]> pngs = new LinkedHashMap<>();
        images(pngs);
        // fonts must run before pak, because it adds each font_NAME texture to pngs.
        write("fonts.pak", fonts(pngs));
        write("res.pak", pak(pngs));
        // Must be set before forms, which rejects image lines naming something not in this set.
        resNames = pngs.keySet();
        write("forms.bin", forms());
        write("gprs.pak", gprs());
        sounds();
    }

    static void write(String name, byte[] data) throws IOException {
        Files.write(new File(outDir, name).toPath(), data);
    }

    // ---------------------------------------------------------------- text input

    /** One line of a description file: its tokens, raw text and line number. */
    static final class Line {
        /**
         * t holds the tokens after quote handling; raw is the trimmed line, used where a value may
         * hold blanks or quotes; where is FILE:LINE for messages.
         */
        String[] t;
        String raw;
        String where;
    }

    /** Splits a line at blanks; "double quotes" keep blanks inside one token. Lines starting with # are comments. */
    static List<Line> read(String file) throws IOException {
        List<Line> lines = new ArrayList<>();
        int no = 0;
        for (String raw : Files.readAllLines(new File(inDir, file).toPath(), StandardCharsets.UTF_8)) {
            // Counted before skipping, so where matches the line in the file even after blank and
            // comment lines.
            no++;
            String s = raw.trim();
            if (s.isEmpty() || s.startsWith("#")) continue;
            List<String> toks = new ArrayList<>();
            StringBuilder cur = null;
            boolean quoted = false;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') {
                    // A quote only toggles the mode and is not kept, but it still opens a token,
                    // so "" gives an empty token and ab"c d" gives the single token abc d.
                    quoted = !quoted;
                    if (cur == null) cur = new StringBuilder();
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (cur != null) { toks.add(cur.toString()); cur = null; }
                } else {
                    if (cur == null) cur = new StringBuilder();
                    cur.append(c);
                }
            }
            // Flushes the last token; an unclosed quote runs to the end of the line.
            if (cur != null) toks.add(cur.toString());
            Line l = new Line();
            l.t = toks.toArray(new String[0]);
            l.raw = s;
            l.where = file + ":" + no;
            lines.add(l);
        }
        return lines;
    }

    static RuntimeException fail(Line l, String msg) {
        // Returned rather than thrown, so callers write throw fail(...) and the compiler sees the
        // branch end.
        return new RuntimeException(l.where + ": " + msg + "  [" + l.raw + "]");
    }

    static Color color(String hex) {
        // Parsed as long because eight hex digits can exceed int. Six digits or fewer get full
        // alpha, so ff0000 is opaque red, while eight digits are taken as ARGB, so 80000000 is
        // half-transparent black; three digits are not expanded, so fff is opaque 000fff.
        long v = Long.parseLong(hex, 16);
        if (hex.length() <= 6) v |= 0xFF000000L;
        return new Color((int) v, true);
    }

    // ---------------------------------------------------------------- images (res.pak)

    /** images.txt: NAME W H KIND COLOR [COLOR2] [TEXT]; KIND is fill, frame, round, oval or text. */
    static void images(Map<String, byte[]> pngs) throws IOException {
        for (Line l : read("images.txt")) {
            String[] t = l.t;
            // Tokens: t[0] name, t[1] width, t[2] height, t[3] kind, t[4] first colour.
            int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]);
            String kind = t[3];
            Color c1 = color(t[4]);
            // Without a second colour token, the second colour is fully transparent, so frame and
            // text get no visible background.
            Color c2 = t.length > 5 ? color(t[5]) : new Color(0, true);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            switch (kind) {
                case "fill":
                    g.setColor(c1);
                    g.fillRect(0, 0, w, h);
                    break;
                case "frame": // border c1, inside c2
                    g.setColor(c2);
                    g.fillRect(0, 0, w, h);
                    g.setColor(c1);
                    // Outlines use w - 1 and h - 1 so the right and bottom edges stay inside the
                    // image.
                    g.drawRect(0, 0, w - 1, h - 1);
                    break;
                case "round": // rounded fill c1, border c2
                    g.setColor(c1);
                    g.fillRoundRect(0, 0, w, h, 6, 6);
                    g.setColor(c2);
                    g.drawRoundRect(0, 0, w - 1, h - 1, 6, 6);
                    break;
                case "oval": // disc c1, border c2, optional text in c2
                case "text": // text c1 on background c2
                    // oval and text share the text step below; only the background differs.
                    if (kind.equals("oval")) {
                        g.setColor(c1);
                        g.fillOval(0, 0, w - 1, h - 1);
                        g.setColor(c2);
                        g.drawOval(0, 0, w - 1, h - 1);
                    } else {
                        g.setColor(c2);
                        g.fillRect(0, 0, w, h);
                        g.setColor(c1);
                    }
                    // Text is drawn only when a seventh token exists; quote it to keep blanks.
                    if (t.length > 6) {
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                        // the largest font whose ink fits inside the image
                        Font f = null;
                        java.awt.geom.Rectangle2D r = null;
                        // Margin the glyph ink must leave: 4 pixels for an oval, 1 otherwise.
                        int inset = kind.equals("oval") ? 4 : 1;
                        // Grows the size from 4 up to twice the height and stops at the first size
                        // whose visual bounds overflow. The first size is always kept even if it
                        // is too big, so f and r are never null after the loop.
                        for (int size = 4; size <= 2 * h; size++) {
                            Font s = new Font("SansSerif", Font.BOLD, size);
                            java.awt.geom.Rectangle2D b = s.createGlyphVector(g.getFontRenderContext(), t[6]).getVisualBounds();
                            if (f != null && (b.getWidth() > w - inset || b.getHeight() > h - inset)) break;
                            f = s;
                            r = b;
                        }
                        g.setFont(f);
                        // Centres the ink box rather than the advance box: subtracting r.getX()
                        // and r.getY() shifts the baseline so the visual bounds land centred, with
                        // r.getY() negative for ink above the baseline.
                        g.drawString(t[6], (float) ((w - r.getWidth()) / 2 - r.getX()), (float) ((h - r.getHeight()) / 2 - r.getY()));
                    }
                    break;
                default:
                    throw fail(l, "unknown image kind");
            }
            g.dispose();
            // A repeated name replaces the bytes but keeps its first position in the map.
            pngs.put(t[0], png(img));
        }
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /**
     * short count, short indexSize, then per entry: byte 0, UTF name, int position, int length; then
     * the data. Each entry is the PNG without its 8-byte signature and its 12-byte IEND chunk.
     */
    static byte[] pak(Map<String, byte[]> pngs) throws IOException {
        // Fixed 12-byte trailer, compared byte for byte with the end of each PNG.
        byte[] iend = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream di = new DataOutputStream(index);
        for (Map.Entry<String, byte[]> e : pngs.entrySet()) {
            byte[] p = e.getValue();
            // The length - 20 arithmetic below holds only when the writer put nothing after this
            // trailer, so anything else stops the build.
            if (!Arrays.equals(Arrays.copyOfRange(p, p.length - 12, p.length), iend))
                throw new IllegalStateException("PNG does not end with a bare IEND chunk: " + e.getKey());
            di.writeByte(0);
            di.writeUTF(e.getKey());
            // Offset within the data section, not the file; the data section starts 4 + indexSize
            // bytes into the pak.
            di.writeInt(data.size());
            // Example: a 300-byte PNG stores 280 bytes, p[8] to p[287].
            di.writeInt(p.length - 20);
            data.write(p, 8, p.length - 20);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        // indexSize lets a reader find the data without parsing every entry.
        d.writeShort(pngs.size());
        d.writeShort(index.size());
        index.writeTo(d);
        data.writeTo(d);
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- fonts (fonts.pak)

    /**
     * fonts.txt: "chars TEXT" once (the rest of the line, no blanks), then NAME SIZE COLOR [SHADOWCOLOR]. Each font becomes a strip
     * texture font_NAME in res.pak. fonts.pak: int n, n UTF glyph strings; int n, n int arrays
     * (glyph x offsets, one more than chars); int n, n fonts (UTF name, UTF texture, int yOffset,
     * int spaceWidth, int height, int charsIndex, int offsetsIndex).
     */
    static byte[] fonts(Map<String, byte[]> pngs) throws IOException {
        String chars = null;
        List<int[]> offsets = new ArrayList<>();
        ByteArrayOutputStream fontsOut = new ByteArrayOutputStream();
        DataOutputStream df = new DataOutputStream(fontsOut);
        int count = 0;
        for (Line l : read("fonts.txt")) {
            if (l.t[0].equals("chars")) {
                // Taken from raw so quotes and extra blanks survive. This line must come before
                // the first font line, otherwise chars is still null there.
                chars = l.raw.substring("chars".length()).trim();
                continue;
            }
            String name = l.t[0];
            int size = Integer.parseInt(l.t[1]);
            Color fg = color(l.t[2]);
            Color shadow = l.t.length > 3 ? color(l.t[3]) : null;
            // One extra pixel per glyph and per row leaves room for the shadow, which is drawn one
            // pixel right and down.
            int sh = shadow == null ? 0 : 1;
            Font font = new Font("SansSerif", Font.BOLD, size);
            BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            Graphics2D pg = probe.createGraphics();
            pg.setFont(font);
            FontMetrics fm = pg.getFontMetrics();
            int[] off = new int[chars.length() + 1];
            // Running x offsets: widths 5 and 6 with a shadow give off = {0, 6, 13}, so glyph i
            // spans off[i] to off[i + 1].
            for (int i = 0; i < chars.length(); i++)
                off[i + 1] = off[i] + fm.charWidth(chars.charAt(i)) + sh;
            int fullH = fm.getAscent() + fm.getDescent() + sh;
            BufferedImage strip = new BufferedImage(off[chars.length()], fullH, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = strip.createGraphics();
            g.setFont(font);
            // Anti-aliasing off keeps glyph pixels in the exact colours, without blended edges.
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            for (int i = 0; i < chars.length(); i++) {
                String c = chars.substring(i, i + 1);
                if (shadow != null) {
                    g.setColor(shadow);
                    // The shadow is drawn first, so the foreground glyph is painted over it.
                    g.drawString(c, off[i] + 1, fm.getAscent() + 1);
                }
                g.setColor(fg);
                g.drawString(c, off[i], fm.getAscent());
            }
            g.dispose();
            // Crop to the rows that hold ink, so the cell height is the glyphs' own height.
            int top = fullH, bottom = -1;
            // Finds the first and last rows with any non-transparent pixel. A strip with no ink
            // leaves bottom at -1, and the crop below then fails.
            for (int y = 0; y < fullH; y++)
                for (int x = 0; x < strip.getWidth(); x++)
                    if ((strip.getRGB(x, y) >>> 24) != 0) { top = Math.min(top, y); bottom = Math.max(bottom, y); }
            BufferedImage cropped = strip.getSubimage(0, top, strip.getWidth(), bottom - top + 1);
            // Drawing into a new image of the cropped size gives a standalone raster, since
            // getSubimage shares the strip's data.
            BufferedImage copy = new BufferedImage(cropped.getWidth(), cropped.getHeight(), BufferedImage.TYPE_INT_ARGB);
            copy.createGraphics().drawImage(cropped, 0, 0, null);
            String texture = "font_" + name;
            // Stored in pngs, so the texture ends up in res.pak under font_NAME.
            pngs.put(texture, png(copy));
            offsets.add(off);
            df.writeUTF(name);
            df.writeUTF(texture);
            df.writeInt(0);                                  // y of the glyph row in the texture
            df.writeInt(Math.max(2, fm.charWidth(' ') + sh)); // width of space and unknown chars
            df.writeInt(copy.getHeight());                   // cell height
            df.writeInt(0);                                  // glyph string index
            df.writeInt(offsets.size() - 1);                 // offsets array index
            count++;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        // One glyph string, at index 0, which every font record points to.
        d.writeInt(1);
        d.writeUTF(chars);
        d.writeInt(offsets.size());
        // One offsets array per font, in font order, so a font's offsets index is its own
        // position.
        for (int[] off : offsets) {
            d.writeInt(off.length);
            for (int v : off) d.writeInt(v);
        }
        // Font count, then the font records that were buffered while the lines were read.
        d.writeInt(count);
        fontsOut.writeTo(d);
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- form resource (forms.bin)

    static final Map<String, Integer> TYPES = new HashMap<>();
    static final Map<String, Integer> ATTRS = new HashMap<>();
    static {
        // Component keywords and their packet type bytes; the switch in component relies on these
        // numbers.
        String[] types = {"picture", "7", "button", "8", "label", "9", "field", "10", "check", "11",
            "multi", "12", "tabs", "13", "table", "15", "card", "17", "chips", "18", "ticks", "19",
            "turn", "20", "choice", "21", "cardchoice", "22", "clock", "23", "raise", "24", "inturn", "25"};
        for (int i = 0; i < types.length; i += 2) TYPES.put(types[i], Integer.valueOf(types[i + 1]));
        // Attribute names and their key bytes. Keys 20 to 23 take short values in block and all
        // others take UTF strings; visible and hidden share key 24.
        String[] attrs = {"text", "3", "font", "4", "align", "5", "up", "20", "down", "21", "left", "22",
            "right", "23", "visible", "24", "hidden", "24", "fire", "25", "focus", "26", "blur", "27", "change", "28",
            "region", "29", "sel", "30", "touch", "31", "cw", "33", "ch", "34", "editable", "37",
            "mode", "38", "fg", "39", "checked", "40", "tile", "44", "cursor", "45", "bg", "48", "width", "49"};
        for (int i = 0; i < attrs.length; i += 2) ATTRS.put(attrs[i], Integer.valueOf(attrs[i + 1]));
    }

    /**
     * Parse state shared by forms, component and state: they advance pos through formLines
     * themselves to consume nested lines, and all of them write to out.
     */
    static List<Line> formLines;
    static int pos;
    static DataOutputStream out;
    static Set<String> resNames;
    /**
     * Declarations seen so far; later lines are checked against them, so the order of lines in
     * forms.txt matters.
     */
    static Set<Integer> imageIds = new HashSet<>();
    static Set<String> styles = new HashSet<>();
    static Set<Integer> componentIds = new HashSet<>();

    /**
     * Packet stream: each packet is a type byte, its fixed fields and an attribute block (byte n,
     * n x (byte key, value: short for keys 20-23, else UTF), short m, m x (UTF, UTF)). An end
     * marker is the type byte with 0x40 set and nothing else.
     */
    static byte[] forms() throws IOException {
        formLines = read("forms.txt");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        out = new DataOutputStream(bo);
        Map<String, String> strings = new LinkedHashMap<>();
        // A first pass collects every string line, wherever it stands, for the single strings
        // packet that follows the header. string TITLE "  Hi  " keeps the inner blanks, string
        // EMPTY gives an empty value, and a repeated key keeps its first position with the last
        // value.
        for (Line l : formLines)
            if (l.t[0].equals("string")) {
                String rest = l.raw.substring("string".length()).trim();
                int sp = rest.indexOf(' ');
                String value = sp < 0 ? "" : rest.substring(sp + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                    value = value.substring(1, value.length() - 1); // quotes keep outer blanks
                strings.put(sp < 0 ? rest : rest.substring(0, sp), value);
            }
        // component and state move pos to their closing line, so this loop resumes after it.
        for (pos = 0; pos < formLines.size(); pos++) {
            Line l = formLines.get(pos);
            String[] t = l.t;
            switch (t[0]) {
                case "header":
                    out.writeByte(0);
                    out.writeShort(Integer.parseInt(t[1]));
                    out.writeShort(Integer.parseInt(t[2]));
                    out.writeUTF(t[3]);
                    // The header gets an empty attribute block; the strings follow as packet 1
                    // only when a header line exists.
                    block(new LinkedHashMap<>(), new LinkedHashMap<>());
                    out.writeByte(1); // all strings in one packet, right after the header
                    block(new LinkedHashMap<>(), strings);
                    break;
                case "string":
                    break;
                case "image": {
                    // shader is accepted without an images.txt entry.
                    if (!t[2].equals("shader") && !resNames.contains(t[2])) throw fail(l, "no such image in images.txt");
                    out.writeByte(2);
                    out.writeShort(Integer.parseInt(t[1]));
                    out.writeUTF(t[2]);
                    Map<Integer, String> a = new LinkedHashMap<>();
                    if (t.length > 3) attrs(l, 3, a);
                    block(a, new LinkedHashMap<>());
                    // Recorded only now, so style and picture lines may refer to an image id only
                    // after its image line.
                    imageIds.add(Integer.valueOf(t[1]));
                    break;
                }
                case "style":
                    out.writeByte(3);
                    out.writeUTF(t[1]);
                    // Tokens t[2] to t[7] are six image ids, each declared above; t[8] to t[10]
                    // are three strings.
                    for (int i = 2; i < 8; i++) {
                        if (!imageIds.contains(Integer.valueOf(t[i]))) throw fail(l, "style image " + t[i] + " not declared before");
                        out.writeShort(Integer.parseInt(t[i]));
                    }
                    for (int i = 8; i < 11; i++) out.writeUTF(t[i]);
                    block(new LinkedHashMap<>(), new LinkedHashMap<>());
                    styles.add(t[1]);
                    break;
                case "components":
                    out.writeByte(6);
                    block(new LinkedHashMap<>(), new LinkedHashMap<>());
                    // Every line up to end is a top-level component; a missing end line makes get
                    // run past the list and throw.
                    for (pos++; !formLines.get(pos).t[0].equals("end"); pos++) component(formLines.get(pos), true);
                    out.writeByte(6 | 0x40);
                    break;
                case "state":
                    state(l);
                    break;
                default:
                    throw fail(l, "unknown line");
            }
        }
        return bo.toByteArray();
    }

    /** key=value tokens from index i on; the names are those in ATTRS or a number. */
    static void attrs(Line l, int i, Map<Integer, String> a) {
        for (; i < l.t.length; i++) {
            String s = l.t[i];
            int eq = s.indexOf('=');
            // A name without = gets an empty value. fg=ff0000 gives key 39 with ff0000, 17=x uses
            // 17 as the key directly, and a repeated key keeps the last value.
            String k = eq < 0 ? s : s.substring(0, eq);
            String v = eq < 0 ? "" : s.substring(eq + 1);
            Integer key = ATTRS.get(k);
            if (key == null) {
                try { key = Integer.valueOf(k); } catch (NumberFormatException e) { throw fail(l, "unknown attribute " + k); }
            }
            a.put(key, v);
        }
    }

    static void block(Map<Integer, String> a, Map<String, String> pairs) throws IOException {
        // Example: a lone up=5 writes byte 1, byte 20 and short 5, then short 0 for no pairs. A
        // non-numeric value for keys 20 to 23 throws NumberFormatException.
        out.writeByte(a.size());
        for (Map.Entry<Integer, String> e : a.entrySet()) {
            int k = e.getKey();
            out.writeByte(k);
            if (k >= 20 && k <= 23) out.writeShort(Integer.parseInt(e.getValue()));
            else out.writeUTF(e.getValue());
        }
        out.writeShort(pairs.size());
        for (Map.Entry<String, String> e : pairs.entrySet()) {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
    }

    /** TYPE ID X Y W H [fixed fields] [attributes]; tabs and table take the lines up to endtabs/endtable. */
    static void component(Line l, boolean topLevel) throws IOException {
        String[] t = l.t;
        Integer type = TYPES.get(t[0]);
        if (type == null) throw fail(l, "unknown component type");
        int id = Integer.parseInt(t[1]);
        // Ids must be unique across the whole file, nested components included.
        if (!componentIds.add(id)) throw fail(l, "duplicate component id");
        out.writeByte(type);
        // Writes id, x, y, width and height, t[1] to t[5], as shorts.
        for (int i = 1; i < 6; i++) out.writeShort(Integer.parseInt(t[i]));
        int i = 6;
        // Fixed fields by type: a picture takes an image id and a string, a button a style name,
        // types 10 and 12 one short, and a table two shorts. Any other type has none, and
        // attributes start at i.
        switch (type) {
            case 7:
                if (!imageIds.contains(Integer.valueOf(t[6]))) throw fail(l, "image not declared");
                out.writeShort(Integer.parseInt(t[i++]));
                out.writeUTF(t[i++]);
                break;
            case 8:
                if (!styles.contains(t[6])) throw fail(l, "style not declared");
                out.writeUTF(t[i++]);
                break;
            case 10:
            case 12:
                out.writeShort(Integer.parseInt(t[i++]));
                break;
            case 15:
                out.writeShort(Integer.parseInt(t[i++]));
                out.writeShort(Integer.parseInt(t[i++]));
                break;
        }
        Map<Integer, String> a = new LinkedHashMap<>();
        attrs(l, i, a);
        block(a, new LinkedHashMap<>());
        // Tabs: each tab line opens packet 14 and endtab closes it. Any other line is a nested
        // component handled recursively, so its own nested lines advance the shared pos too.
        if (type == 13) {
            for (pos++; ; pos++) {
                Line c = formLines.get(pos);
                if (c.t[0].equals("endtabs")) break;
                if (c.t[0].equals("tab")) {
                    out.writeByte(14);
                    out.writeUTF(c.t[1]);
                    Map<Integer, String> ta = new LinkedHashMap<>();
                    attrs(c, 2, ta);
                    block(ta, new LinkedHashMap<>());
                } else if (c.t[0].equals("endtab")) {
                    out.writeByte(14 | 0x40);
                } else {
                    component(c, false);
                }
            }
            out.writeByte(13 | 0x40);
        } else if (type == 15) {
            int columns = 0;
            for (pos++; ; pos++) {
                Line c = formLines.get(pos);
                if (c.t[0].equals("endtable")) break;
                // Only column lines may appear, at most five; the check for zero columns comes
                // after endtable.
                if (!c.t[0].equals("column") || ++columns > 5) throw fail(c, "a table holds 1 to 5 column lines");
                out.writeByte(16);
                out.writeShort(Integer.parseInt(c.t[1]));
                Map<Integer, String> ca = new LinkedHashMap<>();
                attrs(c, 2, ca);
                block(ca, new LinkedHashMap<>());
            }
            if (columns == 0) throw fail(l, "a table needs a column");
            out.writeByte(15 | 0x40);
        }
        // Only top-level ids are recorded, so state lines can place just those.
        if (topLevel) topIds.add(id);
    }

    static Set<Integer> topIds = new HashSet<>();

    /** state NAME FOCUS, then one line per widget: ID Z [attributes], then end. */
    static void state(Line l) throws IOException {
        out.writeByte(4);
        out.writeUTF(l.t[1]);
        // -1 means no focus; otherwise the id must be one of the widgets listed in this state,
        // checked once all lines are read.
        int focus = Integer.parseInt(l.t[2]);
        out.writeShort(focus);
        block(new LinkedHashMap<>(), new LinkedHashMap<>());
        Set<Integer> ids = new HashSet<>();
        for (pos++; !formLines.get(pos).t[0].equals("end"); pos++) {
            Line e = formLines.get(pos);
            int id = Integer.parseInt(e.t[0]);
            if (!topIds.contains(id)) throw fail(e, "no top-level component with this id");
            if (!ids.add(id)) throw fail(e, "id listed twice in the state");
            out.writeByte(5);
            out.writeShort(id);
            // The Z token is written as one byte.
            out.writeByte(Integer.parseInt(e.t[1]));
            Map<Integer, String> a = new LinkedHashMap<>();
            attrs(e, 2, a);
            // Key 24 with no value becomes false, so a bare hidden token yields false.
            if (a.containsKey(24) && a.get(24).isEmpty()) a.put(24, "false");
            block(a, new LinkedHashMap<>());
        }
        if (focus != -1 && !ids.contains(focus)) throw fail(l, "focus id is not in the state");
        out.writeByte(4 | 0x40);
    }

    // ---------------------------------------------------------------- carrier presets (gprs.pak)

    /**
     * gprs.txt: "carrier NAME" followed by its entries, "entry TYPE | NAME | NUMBER | TEXT [| INFO]".
     * gprs.pak: byte carrier count; per carrier UTF name, byte entry count; per entry UTF name,
     * byte type, UTF number, UTF text and, for type 1 only, UTF info.
     */
    static byte[] gprs() throws IOException {
        Map<String, List<String[]>> carriers = new LinkedHashMap<>();
        List<String[]> current = null;
        for (Line l : read("gprs.txt")) {
            if (l.t[0].equals("carrier")) {
                current = new ArrayList<>();
                // The name comes from raw, so it may contain blanks.
                carriers.put(l.raw.substring("carrier".length()).trim(), current);
            } else if (l.t[0].equals("entry")) {
                // Fields are split at | from the raw text and trimmed; an entry line before any
                // carrier line leaves current null.
                String[] f = l.raw.substring("entry".length()).split("\\|");
                for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
                current.add(f);
            } else {
                throw fail(l, "unknown line");
            }
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        // Carrier and entry counts are single bytes.
        d.writeByte(carriers.size());
        for (Map.Entry<String, List<String[]>> c : carriers.entrySet()) {
            d.writeUTF(c.getKey());
            d.writeByte(c.getValue().size());
            for (String[] f : c.getValue()) {
                // The input order is TYPE, NAME, NUMBER, TEXT, INFO, but the name is written
                // before the type byte; INFO is read only for type 1.
                int type = Integer.parseInt(f[0]);
                d.writeUTF(f[1]);
                d.writeByte(type);
                d.writeUTF(f[2]);
                d.writeUTF(f[3]);
                if (type == 1) d.writeUTF(f[4]);
            }
        }
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- sounds

    /** sounds.txt: NAME PROGRAM NOTE... ; each becomes a one-track MIDI file of short notes. */
    static void sounds() throws IOException {
        for (Line l : read("sounds.txt")) {
            ByteArrayOutputStream trk = new ByteArrayOutputStream();
            // Delta 0, then a program change on channel 0 to the given program.
            trk.write(new byte[] {0, (byte) 0xC0, (byte) Integer.parseInt(l.t[1])});
            for (int i = 2; i < l.t.length; i++) {
                int note = Integer.parseInt(l.t[i]);
                // Each note is a note-on at velocity 100 with delta 0, then a note-off after 48
                // ticks. At 96 ticks per quarter note each note lasts an eighth, and the notes
                // play one after another.
                trk.write(new byte[] {0, (byte) 0x90, (byte) note, 100, 48, (byte) 0x80, (byte) note, 64});
            }
            // End-of-track meta event, which closes the track chunk.
            trk.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bo);
            // Header chunk: length 6, format 0, one track, 96 ticks per quarter note.
            d.writeBytes("MThd");
            d.writeInt(6);
            d.writeShort(0);
            d.writeShort(1);
            d.writeShort(96);
            d.writeBytes("MTrk");
            // The track length counts only the event bytes that follow.
            d.writeInt(trk.size());
            trk.writeTo(d);
            write("sounds/" + l.t[0], bo.toByteArray());
        }
    }
}
