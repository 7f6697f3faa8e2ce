package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Turn countdown: a row of ticks for the remaining part of the total time, shrinking toward the
 * direction side (0 left, 1 centre, 2 right). Not focusable.
 */
public final class TimerTicks extends Control {

    private int direction;
    private long total;
    private long remaining;

    public TimerTicks(int id, UiResourceLoader res) {
        super(id);
    }

    public final void setDirection(int direction) {
        this.direction = direction;
        dirty = true;
    }

    public final void setTotal(long seconds) {
        if (total != seconds) {
            total = seconds;
            dirty = true;
        }
    }

    public final void setRemaining(long seconds) {
        if (remaining != seconds) {
            remaining = seconds;
            dirty = true;
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int key) {
        return false;
    }

    public final boolean handlePointer(int x, int y) {
        return false;
    }

    protected final void paintContent(Graphics g, UiResourceLoader resources) {
        if (total <= 0) return;
        long left = Math.max(0, Math.min(remaining, total));
        int w = (int) (bounds.width * left / total);
        int x = bounds.x;
        if (direction == 1) x += (bounds.width - w) / 2;
        else if (direction == 2) x += bounds.width - w;
        // The last third of the time shows red.
        g.setColor(left * 3 > total ? 0x40C040 : 0xE03030);
        g.fillRect(x, bounds.y, w, bounds.height);
        // Dark gaps every 4 px split the bar into ticks.
        g.setColor(0x202020);
        for (int gx = bounds.x + 3; gx < bounds.x + bounds.width; gx += 4) {
            g.drawLine(gx, bounds.y, gx, bounds.y + bounds.height - 1);
        }
    }
}
