package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for UI widgets. It holds bounds, visibility, focus highlight, a z-layer and a queue
 * of control events. UI event ids are mapped to control event ids through valueMap: queueEvent
 * records only mapped ids, and pollEvent hands them out oldest first. Changes to bounds,
 * visibility, focus or a highlighted selection set dirty, which consumeDirty clears. paint clips
 * to valid bounds, lets the subclass draw, and outlines the selection rectangle while the control
 * is highlighted. equals and hashCode go by control id alone.
 */
public abstract class Control implements TableWidget {

    public Rect bounds;
    public Rect savedBounds;
    /**
     * Only stored by setTouchBounds; containsPoint tests bounds, not this rectangle.
     */
    public Rect touchBounds;

    private Rect selectionBounds;
    /**
     * True only when x and y are non-negative and width and height are positive. checkBounds
     * recomputes it after each bounds change.
     */
    private boolean boundsValid;
    
    public boolean visible;
    public boolean highlighted;
    int zLayer;
    
    private int controlId;
    
    public boolean dirty;
    /**
     * FIFO of control event ids held as Integer objects.
     */
    public Vector events;
    private IntMap valueMap;
    
    private FocusTarget focusTarget;
    
    public Control(int id)
    {
        controlId = id;
        bounds = new Rect();
        valueMap = new IntMap();
        events = new Vector();
        visible = true;
    }
    
    public final void setSelectionBounds(int x, int y, int w, int h) {
        selectionBounds = new Rect(x, y, w, h);
        // Only a highlighted control needs a repaint, because the selection outline is drawn only
        // then.
        if (highlighted) dirty = true;
    }

    public final int getControlId() {
        return controlId;
    }
    
    public final void queueEvent(int uiEventId) {
        int controlEventId;
        // A mapping of 0 counts as none, so 0 is never queued and pollEvent can use 0 to mean an
        // empty queue.
        if (0 != (controlEventId = getMapping(uiEventId))) {
            events.addElement(new Integer(controlEventId));
        }
    }
    
    public final void putMapping(int eventId, int controlEventId) {
        valueMap.put(eventId, controlEventId);
    }
    
    public final int getMapping(int eventId) {
        return valueMap.get(eventId);
    }
    
    public final void setFocusTarget(FocusTarget target){
        focusTarget = target;
    }
    
    /**
     * savedBounds is a new Rect built here. setLocation and setSize never update it.
     */
    public void setBounds(int x, int y, int w, int h){
        bounds.set(x,y,w,h);
        savedBounds = new Rect(bounds);
        checkBounds();
        dirty = true;
    }
    
    public final void setTouchBounds(int x, int y, int w, int h) {
        touchBounds = new Rect(x, y, w, h);
    }

    public final void setZLayer(int zLayer) {
        this.zLayer = zLayer;
    }
    
    public final int getZLayer() {
        return zLayer;
    }
    
    public final boolean isVisible(){
        return visible;
    }
    
    public final void setVisible(boolean visible){
        this.visible = visible;
        dirty = true;
    }
    
    public void setLocation(int x, int y){
        bounds.x = x;
        bounds.y = y;
        checkBounds();
        dirty = true;
    }
    
    public final void setSize(int w, int h){
        bounds.width = w;
        bounds.height = h;
        checkBounds();
        dirty = true;
    }
    
    /**
     * Example: a width of 0 makes the bounds invalid, so the control neither paints nor reports
     * hits.
     */
    public final void checkBounds(){
        if(bounds.x<0||bounds.y<0||bounds.width<=0||bounds.height<=0)
            boundsValid = false;
        else
            boundsValid = true;
    }
    
    /**
     * Both the left and the top edge are inside. With y=10 and height=20, 10 to 29 hit.
     */
    public boolean containsPoint(int x, int y){
        if(boundsValid) {
            if((x>=bounds.x) && (x<bounds.x+bounds.width)) {
                if((y>=bounds.y) && (y<bounds.y+bounds.height)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Invisible controls and controls with invalid bounds draw nothing. The clip is replaced for
     * the outline, so the selection rectangle may extend past bounds.
     */
    public final void paint(Graphics g, UiResourceLoader resources) {
        if(visible) {
            if(!boundsValid) return;
            g.setClip(bounds.x,bounds.y,bounds.width, bounds.height);
            paintContent(g, resources);
            
            if (highlighted && selectionBounds != null) {
                g.setClip(selectionBounds.x, selectionBounds.y, selectionBounds.width, selectionBounds.height);
                g.setColor(0xB4C89F);
                // Width and height are reduced by 1 so that the stroke stays inside the selection
                // clip.
                g.drawRoundRect(selectionBounds.x, selectionBounds.y, selectionBounds.width-1, selectionBounds.height-1, 5, 5);
            }
        }
    }

    protected abstract void paintContent(Graphics g, UiResourceLoader resources);
    
    protected final void paintBoundsDebug(Graphics g){
        if(boundsValid) {
            g.setClip(bounds.x,bounds.y,bounds.width,bounds.height);
            g.setColor(0xFF0000);
            g.drawRect(bounds.x,bounds.y,bounds.width-1,bounds.height-1);
        } else {
            System.out.println("!!!!!!!!!  > "+toString());
        }
    }
    
    /**
     * Returns true once per change, so each change triggers a single repaint.
     */
    public boolean consumeDirty() {
        if (dirty) {
            dirty = false;
            return true;
        }
        return false;
    }

    public int pollEvent() {
        if (events.size() > 0) {
            Integer event = (Integer)events.elementAt(0);
            events.removeElementAt(0);
            return event.intValue();
        }
        return 0;
    }    
    
    // UI event 1 is focus gained, 2 is focus lost
    public void focus() {
        highlighted = true;
        dirty = true;
        queueEvent(1);
    }
    
    public void unfocus() {
        highlighted = false;
        dirty = true;
        queueEvent(2);
    }

    public int hashCode() { 
        return controlId; 
    }
    
    /**
     * The argument is cast first, so passing a non-Control object throws ClassCastException, while
     * null gives false.
     */
    public boolean equals(Object c) {
        Control control = (Control)c;
        if (control != null) {
            if (controlId == control.controlId) {
                return true;
            } else return false;
        }
        return false;
    }
    
    public Rect getBounds()
    {
        return bounds;
    }
    
    public String toString(){
        StringBuffer temp = new StringBuffer();
        temp.append(" controlID = ");
        temp.append(controlId);
        if (boundsValid){
            temp.append(" Bounds: ");
            temp.append(bounds.toString());
        } else 
            temp.append(" bounds not valid! ["+bounds.toString()+"] ");
        temp.append(" visible = ");
        temp.append(visible);
        temp.append(" zLayer = ");
        temp.append(zLayer);
        return temp.toString();
    }
    
    public FocusTarget getFocusTarget(){
        return focusTarget;
    }

    /**
     * Always true here; subclasses can override it.
     */
    public boolean isEnabled(){
        return true;
    }
}
