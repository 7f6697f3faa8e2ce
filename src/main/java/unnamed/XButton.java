/*
 * Focusable button control whose drawing is handed to a ButtonStyle, which receives the text, the
 * disabled and highlighted flags, and the bounds. Key code 8, or a tap inside the bounds, queues
 * event 3. setText marks the control dirty so the new label gets repainted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class XButton extends Control 
{

    private String text;
    boolean disabled = false;
    ButtonStyle renderer;
    
    public XButton(int id) 
    {
        super(id);
       
    }

    public String toString() 
    {
        StringBuffer sb;
        
        sb = new StringBuffer("XButton | ");
        sb.append(super.toString());
        sb.append(" text: [");
        sb.append(text);
        sb.append("] disabled = ");
        sb.append(disabled);
        
        return sb.toString();
    }

    public void setRenderer(ButtonStyle renderer)
    {
        this.renderer = renderer;
    }
    
    public final boolean isEnabled()
    {
        if (!this.disabled)
        {
            return true;
        }
        return false;
    }

    protected void paintContent(Graphics g, UiResourceLoader res)
    {
        // With no renderer set, nothing is painted, but the button still takes focus and input.
        if (this.renderer != null)
        {
            this.renderer.drawBar(g, this.text, this.disabled, this.highlighted,
                                  this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
    }
    
    public String getText()
    {
        return this.text;
    }
    
    public void setText(String text)
    {
        this.text = text;
        dirty = true;
    }    

    public boolean isFocusable()
    {
        return true;
    }

    /**
     * Only key 8 is consumed; every other key returns false so the caller can handle it.
     */
    public boolean handleKey(int key)
    {
        switch (key)
        {
            case 8:
                queueEvent(3);
                return true;
        }
        
        return false;
    }    

    /**
     * A tap counts only when containsPoint accepts it; taps outside return false and queue
     * nothing.
     */
    public boolean handlePointer(int x, int y)
    {
        if (containsPoint(x, y))
        {
            queueEvent(3);
            return true;
        }
        return false;
    }
}
