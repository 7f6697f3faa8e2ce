/*
 * Runs the input, dirty-check and repaint loop on its own thread. Each tick, unless paused, hands
 * the latest key and pointer to the session's processInput under a lock, clears them, and ends the
 * loop after shutdown if that call returns true. It then collects widget dirty flags and asks the
 * canvas to redraw; paint, called back during that redraw, draws visible widgets under the same
 * lock and clears the flag. Input callbacks keep only the most recent key and the most recent
 * pointer position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RepaintThread extends Thread
  implements SelectionListener, InputListener, Paintable
{
  private final AppController session;
  private final Object lock;
  /**
   * Set from outside: paused idles the loop in 100 ms sleeps, and clearing running ends it after
   * the current tick.
   */
  boolean paused;
  boolean running;
  /**
   * -1 means no key is waiting.
   */
  private int keyCode;
  private int[] pointer;
  private boolean dirty;
  private long lastEventTime;

  private RepaintThread(AppController s, byte ignored)
  {
    this.session = s;
    this.keyCode = -1;
    this.paused = false;
    this.running = true;
    this.lock = new Object();
  }

  public final void run() {
    setPriority(Thread.NORM_PRIORITY);
    while (this.running) {
      try {
        if (this.paused) { Thread.sleep(100L); continue; }
        if (System.currentTimeMillis() - this.lastEventTime > 4000L)
          this.lastEventTime = System.currentTimeMillis();
        synchronized (this.lock) {
          // processInput runs every tick, receiving -1 and null when no input arrived.
          boolean quit = this.session.processInput(this.keyCode, this.pointer);
          this.keyCode = -1;
          this.pointer = null;
          if (quit) {
            this.session.shutdown();
            return;
          }
        }

        // consumeDirty is called on every item, even after one reports dirty, so all flags are
        // taken in one pass; while already dirty the pass is skipped and item flags wait.
        if (!this.dirty) {
          int size = this.session.keyHandler.items.size();
          for (int i = 0; i < size; i++) {
            if (this.session.keyHandler.getItem(i).consumeDirty())
              this.dirty = true;
          }
        }
        // dirty stays set until paint runs, so a redraw is requested each tick until then.
        if (this.dirty) { this.session.midlet.getSoundManager().canvas.redraw(this.session.midlet.getResources().width, this.session.midlet.getResources().height); }

        ImageCache.getInstance().evictStale();
        Thread.sleep(25L);
      } catch (InterruptedException ie) {
      } catch (Throwable ex) {
        ex.printStackTrace();
        showError(new StringBuffer().append("TE: ").append(this.session.status).append(" ").append(ex.getMessage()).toString());
        return;
      }
    }
  }

  private void showError(String message) {
    this.session.midlet.sendEvent((byte)3, message);
  }

  /**
   * A second key before the next tick overwrites the first.
   */
  public final void onKey(int key) {
    synchronized (this.lock) {
      this.keyCode = key;
      this.lastEventTime = System.currentTimeMillis();
    }
  }

  public final void onPointer(int x, int y) {
    synchronized (this.lock) {
      this.pointer = new int[] { x, y };
      this.lastEventTime = System.currentTimeMillis();
    }
  }

  /**
   * Holding the lock keeps painting and processInput from overlapping; a failing widget is
   * reported and the rest still paint.
   */
  public final void paint(Graphics graphics)
  {
    synchronized (this.lock) {
      UiResourceLoader resources = this.session.midlet.getResources();
      for (int i = 0; i < this.session.keyHandler.items.size(); i++)
        try {
          TableWidget widget;
          if ((widget = this.session.keyHandler.getItem(i)).isVisible())
            widget.paint(graphics, resources);
        } catch (Throwable e) {
          showError(new StringBuffer().append("repaint exception: ").append(e.getClass()).toString());
        }
    }
    this.dirty = false;
  }

  public final void onItemsChanged()
  {
    this.dirty = true;
  }

  public final void onItemsCleared() {
    this.dirty = true;
  }

  RepaintThread(AppController controller)
  {
    this(controller, (byte)0);
  }
}
