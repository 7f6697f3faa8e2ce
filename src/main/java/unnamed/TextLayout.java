package unnamed;

import java.util.Vector;

/**
 * A very simple stylistic document.... more like a list for building up a list of words that have styles applied to them.
 */
public final class TextLayout
{
	
	public Vector chunks = new Vector();
	public String text;
	public int totalWidth = 0;
	
	public TextLayout()
	{
		text = "";
	}
	
	public final void setText(String t, GlyphFont f)
	{
        if (f == null)
        {
            throw new IllegalArgumentException("font is null!!!");
        }
	    // Chunk starts are offsets into t, so the chunks are built before text is replaced.
	    chunks = split(t, f);
		text = t;
		for (int c = 0; c < chunks.size(); ++c)
		{
			TextChunk p = (TextChunk)chunks.elementAt(c); 
			// Line-break and empty chunks get width 0, so they add nothing to totalWidth.
			if (p.isNewLine() || p.isEmpty())
			    p.width = 0;
			else
			    p.width = p.font.stringWidth(p.getText());
		}

		// Widths were just measured, so this only sums them without measuring again.
		updateWidths(false);
	}

	private Vector split(String t, GlyphFont f)
	{
		Vector retval = new Vector();
        // A null font is accepted only for the single string "\n", which yields one line-break
        // chunk of length 1. Any other text throws.
        if (f == null)
        {
            // this is for line chunk
            if (t.equals("\n"))
            {
                retval.addElement(new TextChunk(this, 0, 1));
                return retval;
            }
            throw new IllegalArgumentException("formatText: font is null!");
        }
		int start = 0;
		for (int p = 0; p < t.length(); ++p)
		{
		    // The two characters backslash and n also count as a line break, giving a break chunk
		    // of length 2. For example, "a\\nb" splits into "a" at (0,1), a break at (1,2) and "b"
		    // at (3,1).
		    if ((p < t.length() - 1) && (t.charAt(p) == '\\') && (t.charAt(p + 1) == 'n'))
		    {
		        if (start != p)
		            retval.addElement(new TextChunk(this, start, p - start, f));
		        retval.addElement(new TextChunk(this, p, 2));
		        // This skips both characters of the escape; the loop increment then moves p past
		        // the n.
		        start = ++p + 1;
		    }
		    if (t.charAt(p) == '\n')
			{
				if (start != p)
					retval.addElement(new TextChunk(this, start, p - start, f));
				retval.addElement(new TextChunk(this, p, 1));
				start = p + 1;
			}
		}
		
		// Text after the last break becomes the final chunk. An empty string yields no chunks.
		if (start != t.length())
			retval.addElement(new TextChunk(this, start, t.length() - start, f));

		return retval;
	}
    
    public final TextChunk getChunk(int i)
    {        
        // An out-of-range index is logged and returns null rather than throwing.
        if (i < 0 || i >= chunks.size())
        {
            System.out.println("Invalid chunk index [" + i + "]");
            return null;
        }
        return (TextChunk) chunks.elementAt(i);
    }
   
    /**
     * appends text this layout. works only if this layout does not has trailing new line
     * 
     * @param newText - text to append
     */
	public final void append2(String newText, GlyphFont f)
	{
	    // New chunks are split from newText alone, so their starts are shifted by the old text
	    // length. Only the new chunks' widths are added to totalWidth.
	    int startIndex = text.length();
	    text = (this.text + newText);
        Vector newChunks = split(newText, f);
        for (int i = 0; i < newChunks.size(); i++)
        {
            TextChunk ch = (TextChunk) newChunks.elementAt(i);
            ch.start = ch.start + startIndex;
            if (!(ch.isNewLine() || ch.isEmpty()))
            {
                ch.width = ch.font.stringWidth(text.substring(ch.start, ch.start + ch.length));
                totalWidth += ch.width;
            }
            chunks.addElement(ch);
        }
	}
	
	/**
	 * Inserts text into this layout. This method should work only with chunks
	 * different from newline and the same as the newText.
	 * 
	 * @param newText - the text to insert
	 * @param f - the font to use for the text - this value should never be null
	 * @param where - where should we insert this new text
	 */
	public final void insert(String newText, GlyphFont f, int where)
	{
	    // The new chunks are moved to absolute positions at the insertion point.
	    Vector newChunks = split(newText, f);
	    for (int i = 0; i < newChunks.size(); i++)
	    {
	        ((TextChunk) newChunks.elementAt(i)).start = ((TextChunk) newChunks.elementAt(i)).start + where;
	    }
	    // from this point inserting into the middle of the text
	    if (where < text.length())
	    {
	        // This walks backwards so that chunks after the insertion point are shifted before the
	        // chunk at or around it is reached.
	        for (int i = chunks.size() - 1; i >= 0; --i)
	        {
	            TextChunk c = (TextChunk) chunks.elementAt(i); 
	            if (c.start > where) // adjust the start
	            {
	                c.start = c.start + newText.length();
	            }
	            else if (c.start == where) // insert before
	            {
	                for (int j = 0; j < newChunks.size(); j++)
	                {
	                    chunks.insertElementAt(newChunks.elementAt(j), i + j);
	                }
	                c.start = c.start + newText.length();
	                break;
	            }
	            else if (c.start + c.length > where) // insert into the chunk
	            {
	                // A break can only straddle where if it is the two-character escape, with
	                // where between its two characters. The new text is placed before the break,
	                // and where is moved back by one so the splice below also lands before it.
	                if (c.isNewLine())
	                {
	                    // adjust newChunks values to be considered before this new line
	                    for (int j = 0; j < newChunks.size(); j++)
	                    {
	                        ((TextChunk) newChunks.elementAt(j)).start = ((TextChunk) newChunks.elementAt(j)).start - 1;
	                        chunks.insertElementAt(newChunks.elementAt(j), i + j);
	                    }
	                    c.start = c.start + newText.length();
	                    where = where - 1;
	                    break;
	                }
	                // A font change splits c into the part before where and a parallel tail. The
	                // tail is shifted by the new text length and placed after the new chunks.
	                if  (c.font != f) // then we must split this chunk into 2 parallel and insert the new text in between
	                {
	                    int offsetIntoChunk = where - c.start;
	                    TextChunk parChunk = null;
	                    if (offsetIntoChunk < c.length)
	                    {
	                      parChunk = new TextChunk(c.document, c, offsetIntoChunk, c.length - offsetIntoChunk);
	                      c.length = offsetIntoChunk;
	                    }
	                    // now insert the newChunks into the chunk array
	                    for (int j = 0; j < newChunks.size(); j++)
	                    {
	                        chunks.insertElementAt(newChunks.elementAt(j), i + j + 1);
	                    }
	                    // insert the tail of c after the new chunks
	                    if (parChunk != null)
	                    {
	                        parChunk.start = parChunk.start + newText.length();
	                        chunks.insertElementAt(parChunk, i + newChunks.size() + 1);
	                    }                    
	                    break;
	                }
	                else // it's the same font so just adjust the length.
	                {
	                    // With the same font, the new text is absorbed into c by lengthening it,
	                    // and the split chunks are not added.
	                    c.length = c.length + newText.length();
	                }
	            }
	        }
	        text = (text.substring(0, where) + newText + text.substring(where));
	    }
	    else if (where == text.length())    // append
	    {
            append2(newText, f);
            return; // call append2 does all and updates sizes; so we have to return from here - don't update sizes!!!
	    }
	    else // you're trying to insert where there's no text insert( position not in text range )
	    {
	        // A position past the end leaves text unchanged, but widths are still recalculated
	        // below.
	        System.out.println("invalid insert index: " + where);
	    }
	    // With recalculate set, every non-empty, non-break chunk is measured again from text, so
	    // each such chunk needs a non-null font.
	    updateWidths(true);
	}

	public final boolean equals(Object obj)
	{
		boolean retval = false;
		if (obj != null && obj instanceof TextLayout)
		{
			TextLayout t = (TextLayout)obj;
			// Only total width, text and chunk count are compared, not the fonts or boundaries of
			// individual chunks.
			retval = (totalWidth == t.totalWidth) && text.equals(t.text) && (chunks.size() == t.chunks.size());
		}

		return retval;
	}
	
	public final void updateWidths(boolean recalculate)
	{
		totalWidth = 0;
		for (int i = 0; i < chunks.size(); ++i)
		{
			TextChunk c = (TextChunk)chunks.elementAt(i);
			if (!c.isNewLine())
			{
				if (recalculate && c.length > 0)
				{
					c.width = c.font.stringWidth(text.substring(c.start, c.start + c.length));
				}
				totalWidth += c.width;
			}
		}
	}
}
