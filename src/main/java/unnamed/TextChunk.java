package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Single piece of text in a layout.
 */
public final class TextChunk {
    /**
     * Start index inside the layout's text
     */
    public int start;
    /**
     * Number of characters
     */
    public int length;
    /**
     * Width in pixels
     */
    public int width;
    /**
     * Font for drawing this chunk (null if none)
     */
    public GlyphFont font;

    /**
     * Layout whose text start and length index into; every text accessor reads document.text.
     */
    public final TextLayout document;

    /**
     * Creates a chunk without a font.
     */
    private TextChunk( TextLayout document, int start, int length, byte dummy ) {
        // Unlike the font constructor, start and length are not range-checked here, and width
        // starts at 0.
        this.document = document;
        this.start = start;
        this.length = length;
        this.font = null;
        this.width = 0;
    }

    /**
     * Creates a chunk drawn with the given font.
     */
    private TextChunk( TextLayout document, int start, int length, GlyphFont font, byte dummy ) {
        this.document = document;
        // Rejects a null font or a negative start or length; width keeps its default of 0.
        if( font == null ) throw new IllegalArgumentException( "font cant be null!" );
        if( start < 0 )
            throw new IllegalArgumentException( ( new StringBuffer() ).append( "chunk.start " ).append( start ).toString() );
        if( length < 0 )
            throw new IllegalArgumentException( ( new StringBuffer() ).append( "chunk.len " ).append( length ).toString() );
        this.start = start;
        this.length = length;
        this.font = font;
    }

    /**
     * Create a new chunk from a larger chunk by offsetting it a little, and
     * changing the len
     */
    TextChunk( TextLayout document, TextChunk chunk, int offset, int length ) {
        this.document = document;
        // Offset may equal chunk.length, which gives an empty tail at the chunk end; only the
        // offset is checked, and length is taken as given.
        if( offset >= 0 && offset <= chunk.length ) {
            start = chunk.start + offset;
            this.length = length;
            this.font = chunk.font;
        } else {
            throw new IllegalArgumentException( ( new StringBuffer() ).append( "chunk.offset " ).append( offset )
                    .append( " chunk.len " ).append( length ).toString() );
        }
    }

    /**
     * Creates a new TextChunk without a font
     */
    public TextChunk( TextLayout document, int start, int length ) {
        this( document, start, length, ( byte ) 0 );
    }

    /**
     * Creates a new TextChunk with a font
     */

    TextChunk( TextLayout document, int start, int length, GlyphFont font ) {
        this( document, start, length, font, ( byte ) 0 );
    }

    /**
     * @return the String content of the chunk
     */
    public final String getText() {
        // Throws StringIndexOutOfBoundsException if start + length runs past the end of the layout
        // text.
        return document.text.substring( start, start + length );
    }

    /**
     * Is chunk holding a new line character or the escape "\n"?
     */
    public final boolean isNewLine() {
        // Only a real newline (length 1) or the two-character backslash-n escape (length 2)
        // counts; chunks of any other length are never newlines.
        switch( length ) {
            case 1:
                if( document.text.charAt( start ) == '\n' ) {
                    return true;
                }
                break;

            case 2:
                if( ( document.text.charAt( start ) == '\\' ) && ( document.text.charAt( start + 1 ) == 'n' ) ) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Is the length of chunk 0?
     */
    public final boolean isEmpty() {
        if( length == 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Returns the height in pixels, of the chunk (could be 0) If the chunk is
     * not a new line and it has no font, the height is -1.
     */
    public final int getHeight() {
        // A font height takes precedence even for newline chunks; a font-less newline is 0 high,
        // and any other font-less chunk is -1.
        if( font != null ) {
            return font.getHeight();
        }
        if( isNewLine() ) {
            return 0;
        }
        return -1;
    }

    /**
     * Draws the chunk, using the given offsets.
     */
    public final void draw( Graphics gr, int x, int y ) {
        if( !isNewLine() ) {
            // Newline chunks draw nothing; text is drawn clipped to width and the font height.
            font.drawString( gr, document.text.substring( start, start + length ), x, y, width, font.getHeight(), 0 );
        }
    }

    /**
     * Draws the characters between the given offsets of the chunk.
     */
    public final void drawRange( Graphics gr, int x, int y, int start, int end ) {
        // start and end are relative to the chunk start, not to the layout text.
        if( !isNewLine() && end <= length )
            font
                    .drawString( gr, document.text.substring( this.start + start, this.start + end ), x, y, width, font
                            .getHeight(), 0 );
    }

    /**
     * Gets the index, relative to the chunk start, of the first non-space
     * character at or after the given offset. If none is found, -1 is
     * returned.
     */
    public final int indexOfNonSpace( int offset ) {
        // offset and the result are both relative to the chunk start, and only ASCII space (32)
        // is skipped. Example: chunk "  ab" from offset 0 gives 2.
        for( int i = start + offset; i < start + length; i++ )
            if( document.text.charAt( i ) != 32 )
                return i - start;

        return -1;
    }

    /**
     * Finds how many characters from the given offset fit in the given width,
     * breaking at a space.
     * 
     * @param index offset into the chunk
     * @param width available width in pixels
     * @return number of characters that fit
     */
    public final int findBreak( int index, int width ) {
        int lineWidth = 0;
        int charWidth = 0, breakIndex = -1;

        // If the chunk is narrower than the space left on the line
        // then we can take everything else that's left
        if( this.width < width ) {
            // The whole remainder fits, so no break at a space is needed.
            charWidth = length - index;
        } else {
            // Find the first character that no longer fits in the width
            index = start + index;
            lineWidth = 0;
            charWidth = -1;

            for( int i = index, end = start + length; i < end; i++ ) {
                char ch = document.text.charAt( i );
                int w = font.charWidth( ch );
                // Uses ">=", so a character that exactly fills the width also counts as not
                // fitting. Example: width 10 and widths 4, 4, 2 stop at the third character.
                if( lineWidth + w >= width ) {
                    charWidth = i;
                    break;
                }
                lineWidth += w;
            }
            // Step back to the last space before that character; without
            // one nothing fits
            if( charWidth != -1 ) {
                // The scan starts at the overflowing character itself, so a space in that position
                // is a valid break.
                for( breakIndex = charWidth; breakIndex >= index; breakIndex-- ) {
                    if( document.text.charAt( breakIndex ) == 32 ) {
                        break;
                    }
                }

                // With no space between index and the overflow, returns 0 rather than splitting a
                // word.
                if( breakIndex == index - 1 ) {
                    return 0;
                }
                // The count excludes the space. Example: "ab cd" from index 0 overflowing at 'd'
                // steps back to the space at 2 and returns 2 ("ab").
                charWidth = breakIndex - index;
            } else {
                // Nothing overflowed, so everything from index to the chunk end fits.
                charWidth = length - ( index - start );
            }
        }
        return charWidth;
    }

    /**
     * @return the string representation of the chunk
     */
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "chunk: text [" );
        // The newline test comes first, so a newline chunk is never reported as empty text.
        if( isNewLine() ) {
            buf.append( "<NEW LINE>" );
        } else if( isEmpty() ) {
            buf.append( "<EMPTY STRING>" );
        } else {
            buf.append( document.text.substring( start, start + length ) );
        }
        buf.append( "] w = " );
        buf.append( width );
        buf.append( " s = " );
        buf.append( start );
        buf.append( " l = " );
        buf.append( length );
        buf.append( " font = " );
        buf.append( font );
        return buf.toString();
    }
}
