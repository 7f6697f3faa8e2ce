/*
 * Contract for every widget in a form: an id, a z layer, visibility and bounds, and focus with a
 * FocusTarget. It also covers event polling with putMapping from event ids to control event ids,
 * painting against the resource loader, and key and pointer handling that returns a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The widget type the form loader builds and the screens hold. Control implements it.
 */
public interface TableWidget {

    public int getControlId();
    public int pollEvent();
    public int getZLayer();
    public void setZLayer(int zLayer);
    public boolean consumeDirty();
    public void checkBounds();
    public FocusTarget getFocusTarget();
    public void setFocusTarget(FocusTarget target);
    public void putMapping(int eventId, int controlEventId);
    public void focus();
    public void unfocus();
    public boolean isVisible();
    public void setVisible(boolean visible);
    public void setLocation(int x, int y);
    public void paint(Graphics g, UiResourceLoader resources);
    public Rect getBounds();
    public boolean isEnabled();
    public boolean isFocusable();
    public boolean handleKey(int keyCode);
    public boolean handlePointer(int x, int y);
}
