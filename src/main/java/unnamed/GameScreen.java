/*
 * Full-screen canvas that makes itself the current display on construction and registers itself as
 * the SoundManager's canvas. Painting clears to black and then delegates to the attached
 * Paintable. Key and pointer input go to inputHandler, with keys first translated by handleKey
 * into internal codes. hideNotify and showNotify pause and resume the midlet's controller. When
 * the device reports no key repeat, the held key code and its press time are kept under lock, with
 * -1 meaning no key is held.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas implements ScreenView
{

    /**
     * Repaints the width by height region anchored at the top-left corner;
     * serviceRepaints blocks until that paint finishes.
     */
    public final void redraw(int width, int height)
    {
        repaint(0, 0, width, height);
        serviceRepaints();
    }

    public final void attach(Paintable s)
    {
        // Replacing the screen only schedules a repaint; the new screen is drawn on the next paint
        // call.
        screen = s;
        repaint();
    }

    public final void paint(Graphics gfx)
    {
        // With no screen attached, nothing is drawn, not even the black background.
        if (screen == null)
            return;
        // The clip is reset to the whole canvas so a clip left over from a partial repaint does
        // not limit the clear.
        gfx.setClip(0, 0, getWidth(), getHeight());
        gfx.setColor(0);
        gfx.fillRect(0, 0, getWidth(), getHeight());
        if (screen != null)
            screen.paint(gfx);
    }

    protected final void pointerPressed(int x, int y)
    {
        if (inputHandler != null)
            inputHandler.onPointer(x, y);
    }

    protected final void keyPressed(int code)
    {
        // The key is always forwarded first; the held-key record is kept only when the platform
        // will not send keyRepeated itself.
        handleKey(code);
        if (hasRepeatEvents())
            return;
        // Without platform key repeat, remember the held key so it can be repeated elsewhere
        synchronized (lock)
        {
            lastKey = code;
            pressTime = System.currentTimeMillis();
        }
    }

    protected final void keyRepeated(int code)
    {
        handleKey(code);
    }

    protected final void keyReleased(int code)
    {
        // With platform repeat, keyPressed never set lastKey, so there is nothing to clear.
        if (hasRepeatEvents())
            return;
        synchronized (lock)
        {
            lastKey = -1;
        }
    }

    // Maps a raw key code to the internal key code and passes it to the input handler
    public final void handleKey(int code)
    {
        if(inputHandler != null)
        {
            int result;
            int i;
            switch(code)
            {
            // Each negative code maps to its own internal value: -8 gives 7, -7 gives 4 and -6
            // gives 3.
            case -8: 
                result = 7;
                break;

            case -7: 
                result = 4;
                break;

            case -6: 
                result = 3;
                break;

            // The star and hash keys keep their character codes.
            case 42: // '*'
                result = 42;
                break;

            case 35: // '#'
                result = 35;
                break;

            default:
                i = code;
                if (i >= '0' && i <= '9')
                {
                    // Digits keep their character code, so '5' (53) gives 48 + 5 = 53.
                    int d = i - 48;
                    result = 48 + d;
                } else
                if (i >= 'A' && i <= 'Z')
                    result = 256 | i;
                else
                if (i >= 'a' && i <= 'z')
                {
                    // Letters are reported upper-case with bit 0x100 set
                    result = java.lang.Character.toUpperCase((char)i);
                    // For example, 'b' (98) becomes 'B' (66), and 66 | 256 gives 322, the same
                    // value an upper-case 'B' yields.
                    result |= 256;
                } else
                {
                    // host.canvas is this screen, set in the constructor; game actions outside the
                    // listed ones yield 0.
                    int gameAction = host.canvas.getGameAction(i);
                    switch(gameAction)
                    {
                    case 1:
                        result = 1;
                        break;

                    case 6:
                        result = 6;
                        break;

                    case 8:
                        result = 8;
                        break;

                    case 5:
                        result = 5;
                        break;

                    case 2:
                        result = 2;
                        break;

                    case 9:
                        result = 9;
                        break;

                    case 10:
                        result = 10;
                        break;

                    case 11:
                        result = 11;
                        break;

                    case 12:
                        result = 12;
                        break;

                    default:
                        result = 0;
                        break;
                    }
                }
                break;
            }
            // A result of 0 marks an unmapped key, which is dropped without reaching the handler.
            if(result != 0)
            {
                inputHandler.onKey(result);
            }
        }
    }

    protected final void hideNotify()
    {
        super.hideNotify();
        // The controller may be null, for example before it is created, so pause and resume are
        // skipped then.
        AppController ctrl = midlet.controller;
        if (ctrl != null)
            ctrl.pause();
    }

    protected final void showNotify()
    {
        super.showNotify();
        AppController ctrl = midlet.controller;
        if (ctrl != null)
            ctrl.resume();
    }

    public GameScreen(MoPoMIDlet m, SoundManager h)
    {
        lock = new Object();
        lastKey = -1;
        host = h;
        // Registering the canvas on the host here makes the game-action lookup in handleKey work.
        host.canvas = this;
        midlet = m;
        display = javax.microedition.lcdui.Display.getDisplay(m);
        setFullScreenMode(true);
        display.setCurrent(this);
    }

    /**
     * While null, every pointer and key event is dropped.
     */
    public SelectionListener inputHandler;
    public final java.lang.Object lock;
    public int lastKey;
    /**
     * Set on each key press only when the platform has no key repeat, and written under lock
     * together with lastKey.
     */
    public long pressTime;
    private final MoPoMIDlet midlet;
    private javax.microedition.lcdui.Display display;
    private Paintable screen;
    private SoundManager host;
}
