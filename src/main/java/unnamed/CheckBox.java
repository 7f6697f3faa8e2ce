package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A checkbox that can be turned on or off.
 */
public final class CheckBox extends Control {
    String label = "";
    GlyphFont labelFont;
    /**
     * Shared by all checkboxes and loaded once, on the first paint of any instance.
     */
    private static XImage tickImage;
    private static XImage boxImage;
    public boolean checked;
    /**
     * -1 means not yet read from resources; paintContent reads it lazily.
     */
    private int checkSpace;

    public final boolean isFocusable() {
        return true;
    }

    /**
     * @return the string representation of the object.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer( "XCheckBox | " );
        buffer.append( super.toString() );
        return buffer.toString();
    }

    /**
     * Constructs a new unchecked checkbox with the given id. Without
     * resources the font and spacing are loaded on first paint.
     * 
     * @param id
     */
    public CheckBox( int id, UiResourceLoader resources ) {
        super( id );
        // Without resources the font stays null and is fetched in paintContent.
        if( resources != null ) {
            labelFont = ImageCache.getInstance().getFont( "white" );
        }
        checked = false;
        if( resources == null ) {
            checkSpace = -1;
        } else {
            // Throws NumberFormatException if the checkSpace resource is not an integer.
            checkSpace = Integer.parseInt( resources.getString( "checkSpace" ) );
        }
    }

    /**
     * Sets whether the checkbox is checked
     * 
     * @param on
     */
    public final void setChecked( boolean on ) {
        checked = on;
        // Queues event 4 even when the value is unchanged; unlike user toggles it does not set
        // dirty.
        queueEvent( 4 );
    }

    /**
     * Sets the font used for the label.
     * @param font
     */
    public final void setFont( GlyphFont font ) {
        labelFont = font;
    }

    /**
     * Sets the string that appears next to the checkbox.
     * 
     * @param label
     */
    public final void setLabel( String label ) {
        this.label = label;
    }

    /**
     * Draws the checkbox and label.
     */
    protected final void paintContent( Graphics g, UiResourceLoader resources ) {
        // Only tickImage is tested, so both images load together; resources must be non-null on
        // the first paint.
        if( tickImage == null ) {
            tickImage = resources.getComponentSpec( 37 );
            boxImage = resources.getComponentSpec( 38 );
        }
        if( labelFont == null ) {
            labelFont = ImageCache.getInstance().getFont( "white" );
        }
        if( checkSpace == -1 ) {
            checkSpace = Integer.parseInt( resources.getString( "checkSpace" ) );
        }
        // The label starts after the box plus checkSpace and takes the remaining width. Example: x
        // 10, box 12, space 4 puts the text at 26 with width bounds.width - 16.
        int xText = bounds.x + boxImage.getWidth() + checkSpace;
        labelFont.drawString( g, label, xText, bounds.y, bounds.width - ( xText - bounds.x ), bounds.height, 0 );
        // The box is centred vertically; the tick is centred in the box horizontally and in the
        // bounds vertically.
        int yCheckBox = bounds.y + ( bounds.height - boxImage.getHeight() ) / 2;
        boxImage.draw( g, bounds.x, yCheckBox );
        if( checked ) {
            int yTick = bounds.y + ( bounds.height - tickImage.getHeight() ) / 2;
            int xTick = bounds.x + ( boxImage.getWidth() - tickImage.getWidth() ) / 2;
            tickImage.draw( g, xTick, yTick );
        }
    }

    public final boolean handleKey( int code ) {
        // Only code 8 toggles; other codes return false so they can be handled elsewhere.
        if( code == 8 ) {
            checked = !checked;
            dirty = true;
            queueEvent( 4 );
            return true;
        }
        return false;
    }

    public final boolean handlePointer( int x, int y ) {
        // Any tap inside the bounds toggles, including taps on the label.
        if( containsPoint( x, y ) ) {
            checked = !checked;
            dirty = true;
            queueEvent( 4 );
            return true;
        }
        return false;
    }
}
