/*
 * Scrollbar control that maps a long value in [minValue, maxValue] to a thumb or a fill drawn
 * inside its bounds. setRange, setMode, setBounds and any setValue that changes the value call
 * updateThumb. updateThumb clamps the value and recomputes thumbStart and thickness in pixels,
 * which paintContent later draws. Taps and keys feed back through setValue or the ScrollListener,
 * and each value change also queues event 9. The arrow images sit in static fields, so every
 * instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// modes: 1 - vertical with arrows, 2 - horizontal thumb, 3 - horizontal fill
public final class XScrollbar extends Control implements AmountListener
{
    /**
     * Static, so each constructor call replaces the arrows that all scrollbars use.
     */
    private static XImage topArrow;
    private static XImage bottomArrow;

    /**
     * Public fields: changing them directly skips the clamping and thumb recalculation that
     * setRange and setValue perform.
     */
    public  long minValue;
    public  long maxValue;
    public  long value;
    public  long step;

    private int  color;
    private int  highlightColor;

    private int mode;
    private boolean arrowsShown;

    /**
     * Pixel coordinate where the thumb begins, as an absolute y in mode 1 or an absolute x in
     * modes 2 and 3.
     */
    private int thumbStart;
    /**
     * Length of the thumb in pixels; in mode 3 it is the width of the fill.
     */
    private int thickness;
    
    public final void setColors(int color, int highlightColor)
    {
        this.color = color;
        this.highlightColor = highlightColor;
    }
    
    /**
     * Receives the new value from setValue and from taps on the track, as an offset from minValue.
     * It also receives the arrow taps.
     */
    public ScrollListener listener;
    
    public final String toString()
    {
        StringBuffer sb;
        
        sb = new StringBuffer(" XScrollbar | ");
        sb.append(super.toString());
        
        return sb.toString();
    }
    
    public XScrollbar(UiResourceLoader res)
    {
        // Id -1, and thickness starts at 10 pixels until updateThumb computes a value.
        super(-1);
        
        topArrow = res.getComponentSpec(41);
        bottomArrow = res.getComponentSpec(42);
        
        this.thickness = 10;
        this.arrowsShown = false;
    }
    
    public final void setMode(int mode)
    {
        this.mode = mode;
        
        // Only mode 1 turns the arrows on, and nothing here turns them off again, so a later
        // change of mode keeps arrowsShown true.
        if (this.mode == 1)
        {
            this.arrowsShown = true;
        }

        updateThumb();
    }
    
    protected final void paintContent(Graphics g, UiResourceLoader res)
    {
        // verify params
        if ((this.maxValue == 0) || (this.value > this.maxValue) || (this.value < 0))
        {
            return;
        }
        
        // clear the background
        if (this.arrowsShown)
        {
            switch (this.mode)
            {
                case 1:
                    // The clip leaves out the two arrow areas, so the full-bounds fill covers only
                    // the track between them.
                    g.setClip(this.bounds.x, this.bounds.y + topArrow.getHeight(), this.bounds.width, 
                              this.bounds.height - (topArrow.getHeight() + bottomArrow.getHeight()));
                    g.setColor(this.color);
                    g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    break;
                default:
                    g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    g.setColor(this.color);
                    g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    break;
            }
        }
        else
        {
            g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            g.setColor(this.color);
            g.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        }
        
        // draw the thumb
        g.setColor(this.highlightColor);

        switch (this.mode)
        {
            case 3:
                // A fill narrower than 3 pixels is drawn 2 pixels wide, so a value at minValue
                // still shows a sliver.
                if (this.thickness > 2)
                {
                    g.fillRect(this.bounds.x, this.bounds.y, this.thickness, this.bounds.height);
                }
                else
                {
                    g.fillRect(this.bounds.x, this.bounds.y, 2, this.bounds.height);
                }
                break;
            case 1:
                if (this.arrowsShown)
                {
                    // The clip is widened back to the full bounds so that the arrows, drawn after
                    // the thumb, are not cut off.
                    g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
                    
                    // thumb between the arrows
                    g.fillRect(this.bounds.x, this.thumbStart + topArrow.getHeight(), this.bounds.width, this.thickness);
                    
                    // draw arrows
                    topArrow.draw(g, this.bounds.x, this.bounds.y);
                    bottomArrow.draw(g, this.bounds.x, this.bounds.y + this.bounds.height - bottomArrow.getHeight());
                }
                else
                {
                    g.fillRect(this.bounds.x, this.thumbStart, this.bounds.width, this.thickness);
                }
                break;
            case 2:
                // Mode 2 draws thumbStart and thickness as they stand, because updateThumb has no
                // case for mode 2.
                g.fillRect(this.thumbStart, this.bounds.y, this.thickness, this.bounds.height);
                break;
        }
    }

    private void updateThumb()
    {
        // Runs only for a positive range and a value other than -1, and then clamps the value into
        // the range first.
        if ((this.minValue < this.maxValue) && (this.value != -1))
        {
            if (this.value < this.minValue)
            {
                this.value = this.minValue;
            }

            if (this.value > this.maxValue)
            {
                this.value = this.maxValue;
            }

            long r = this.maxValue - this.minValue;
            long v = this.value - this.minValue;
            
            switch (this.mode)
            {
                case 3:
                    // With min 0, max 200, value 50 and width 80, the fill is 50*80/200 = 20
                    // pixels wide.
                    this.thickness = (int)(v * this.bounds.width / r);
                    this.thumbStart = this.bounds.x;
                    break;
                case 1:
                    if (this.arrowsShown)
                    {
                        // Track height between the arrows, for example 100 - 10 - 10 = 80.
                        int eRange = this.bounds.height - topArrow.getHeight() - bottomArrow.getHeight();
                        
                        if (eRange > r)
                        {
                            // Pixels per value unit, scaled by 1000. With eRange 80, r 20 and v 5,
                            // this gives 4000, so the thumb starts at y+20 and is 4 pixels long.
                            this.thickness = (int)(eRange * 1000 / r);
                            this.thumbStart = (int)(this.bounds.y + (v * this.thickness / 1000));
                            this.thickness /= 1000;
                            if (this.thickness == 0)
                            {
                                this.thickness = 1;
                            }
                        }
                        else
                        {
                            // When the range exceeds the track, the thumb shrinks to 1 pixel. With
                            // eRange 80, r 400 and v 100, it sits at y + 80*100/400 = y+20.
                            this.thickness = 1;
                            this.thumbStart = (int)(this.bounds.y + eRange * v / r);
                        }
                    }
                    break;
            }
            
            // Set for every mode once the range is valid, even for modes that update no geometry.
            this.dirty = true;
        }
    }
    
    public final void setValue(long v)
    {
        // adjust the range
        if (v < this.minValue)
        {
            v = this.minValue;
        }
        
        if (v > this.maxValue)
        {
            v = this.maxValue;
        }

        // ensure the value has changed
        if (this.value != v)
        {
            this.value = v;
            if (this.listener != null)
            {
                this.listener.onScrollTo((int)this.value);
            }
            
            queueEvent(9);
            updateThumb();
        }
    }
    
    public final void setRange(long minValue, long maxValue)
    {
        // The value is not clamped here; updateThumb clamps it only when minValue is less than
        // maxValue.
        this.minValue = minValue;
        this.maxValue = maxValue;
        
        updateThumb();
    }

    public final boolean isEnabled()
    {
        return true;
    }

    public final boolean isFocusable()
    {
        return true;
    }

    public final boolean handlePointer(int x, int y)
    {
        if (!containsPoint(x, y))
        {
            return false;
        }
        
        // check the mode
        switch (this.mode)
        {
           case 1:
        	   
               if (this.arrowsShown)
               {
                   // handle different thumb areas
                   if (y < this.bounds.y + topArrow.getHeight())
                   {
                       if (this.listener != null)
                       {
                           this.listener.onUpArrow();
                       }
                       
                       return true;
                   }
                   
                   if (y >= this.bounds.y + this.bounds.height - bottomArrow.getHeight())
                   {
                       if (this.listener != null)
                       {
                           this.listener.onDownArrow();
                       }
                       
                       return true;
                   }

                   // it is some area inside the region
                   long r = this.maxValue - this.minValue;
                   // The track here is the height minus twice the top arrow's height, and vv is
                   // the tap offset below that arrow, scaled by 1000.
                   int eRange = this.bounds.height - 2 * topArrow.getHeight();
                   int vv = 1000 * (y - this.bounds.y - topArrow.getHeight());
                   
                   // A single value leaves nothing to pick on the track.
                   if (r == 0)
                   {
                       return true;
                   }

                   if (eRange > r)
                   {
                       // vv is divided by the pixels per unit (×1000). With eRange 80, r 20 and a
                       // tap 30 pixels down, this gives 30000/4000 = 7.
                       vv /= (int)(eRange * 1000 / r);
                       
                       if (this.listener != null)
                       {
                           this.listener.onScrollTo(vv);
                       }                               
                   }
                   else
                   {
                       if (this.listener != null)
                       {
                           // With eRange 80, r 400 and a tap 20 pixels down, this gives
                           // 20000*400/80/1000 = 100. The listener gets this offset, and setValue
                           // is not called.
                           this.listener.onScrollTo((int)(vv * r / eRange / 1000));
                       }                               
                   }

                   return true;
               }
             
               // In mode 1 without arrows, the tap falls through and returns false.
               break;
            case 3:
                long r = this.maxValue - this.minValue;
                
                // Maps the tap x to the range, e.g. width 80, r 200 and a tap 20 px in give
                // minValue + 50. setValue then clamps it.
                setValue(this.minValue + (x - this.bounds.x) * r / this.bounds.width);
                return true;
            default:
                break;
        }
        
        return false;
    }
    
    public final void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        // Thumb geometry depends on the bounds, so it is recomputed after every move or resize.
        updateThumb();
    }

    public final void onAmount(long value)
    {
        // External amounts go through setValue, so they are clamped and produce the same
        // notifications.
        setValue(value);
    }    
    
    public final boolean handleKey(int key)
    {
        // Only mode 3 reacts to keys. Key 2 steps down and key 5 steps up, with setValue clamping
        // the result. A step of 0 still consumes the key but changes nothing.
        switch (this.mode)
        {
            case 3:
                switch (key)
                {
                    case 2:
                        setValue(this.value - this.step);
                        return true;
                    case 5:
                        setValue(this.value + this.step);
                        return true;
                }
                break;
        }
        
        return false;
    }    
    
    public final int pollEvent()
    {
        return super.pollEvent();
    }    
}
