/*
 * Mutable integer rectangle with copy and text constructors; each non-empty constructor fills the
 * fields through set.
 */
package unnamed;

/**
 * A rectangle: origin and size. The text form read from form attributes is "x,y,w,h" in decimal.
 */
public final class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int w, int h) {
        set(x, y, w, h);
    }

    public Rect(Rect r) {
        set(r.x, r.y, r.width, r.height);
    }

    public Rect(String s) {
        int[] v = new int[4];
        int start = 0;
        // Reads exactly four comma-separated values with blanks trimmed: "1, 2,3 ,4,5" gives
        // 1,2,3,4 and ignores the rest. Fewer than four parts makes substring throw, and a
        // non-number throws NumberFormatException.
        for (int i = 0; i < 4; i++) {
            int end = s.indexOf(',', start);
            if (end < 0) end = s.length();
            v[i] = Integer.parseInt(s.substring(start, end).trim());
            start = end + 1;
        }
        set(v[0], v[1], v[2], v[3]);
    }

    public void set(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public String toString() {
        return new StringBuffer().append(x).append(',').append(y).append(',').append(width).append(',').append(height).toString();
    }
}
