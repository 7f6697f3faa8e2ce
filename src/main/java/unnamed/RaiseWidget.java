/*
 * Forwards bounds, keys, pointer taps and painting to the wrapped slider, so the widget and the
 * slider get the same rectangle. Events and the dirty flag are merged from both.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The raise amount slider: a focusable wrapper round an XScrollbar in mode 3, which steps with
 * keys 2 and 5. Its events are the slider's.
 */
public final class RaiseWidget extends Control {

    public XScrollbar slider;

    public RaiseWidget(int id, UiResourceLoader res) {
        super(id);
        slider = new XScrollbar(res);
        slider.setColors(0x2b5f00, 0xb3cb9c);
        slider.setMode(3);
    }

    public final void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
        slider.setBounds(x, y, w, h);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final boolean handleKey(int key) {
        return slider.handleKey(key);
    }

    public final boolean handlePointer(int x, int y) {
        return slider.handlePointer(x, y);
    }

    public final int pollEvent() {
        int event = slider.pollEvent();
        // A pending slider event comes first; the widget's own queue is read only when the slider
        // reports 0.
        if (event != 0) {
            return event;
        }
        return super.pollEvent();
    }

    public final boolean consumeDirty() {
        // Both flags are read on every call; writing b before the slider call would let || skip
        // clearing the slider's flag.
        boolean b = super.consumeDirty();
        return slider.consumeDirty() || b;
    }

    protected final void paintContent(Graphics g, UiResourceLoader resources) {
        slider.paint(g, resources);
    }
}
