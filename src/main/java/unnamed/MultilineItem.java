/*
 * Text box that wraps a TextLayout into lines that fit its width and draws a window of shownLines
 * of them. The window scrolls by keys, by pointer or through an attached XScrollbar. setLayout
 * walks the chunks and records each line as a start chunk index plus a character offset into that
 * chunk, then computes each line's pixel width for alignment. paintContent reads those arrays from
 * the current scroll value. The LongCounter notifies the scrollbar, whose callbacks come back
 * through onUpArrow, onDownArrow and onScrollTo. setBounds re-wraps the text; setFont alone does
 * not.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Multiline text item with a scrollbar.
 */
public final class MultilineItem extends Control implements ScrollListener {
        
	private GlyphFont font;
    /**
     * Number of lines visible at once; zero or less skips the spacing calculation and paints
     * nothing.
     */
    private int shownLines;
    /**
     * Extra vertical pixels per line; half of it sits above the first line.
     */
    private int spareHeight;
    /**
     * 1 centers, 2 right-aligns, and any other value leaves lines at the left edge.
     */
    private int alignment;

    private TextLayout text;
    /**
     * Chunk index where each line begins; lineOffsets holds the character offset into that chunk
     * and lineWidths the line's pixel width, all indexed by line.
     */
    private int[] lineStarts;
    private int[] lineOffsets;
    private int[] lineWidths;
    /**
     * Index of the first visible line.
     */
    private LongCounter scroll;
    /**
     * True only when there are more lines than shownLines; it also decides focusability and
     * whether the scrollbar paints and receives pointer input.
     */
    private boolean scrollable;
 
    /**
     * Width of the scrollbar strip at the right edge; wrapping leaves this much room.
     */
    private int arrowWidth = 5;
    
    // item's internal padding
    private int padding = 2; 
    
    private XScrollbar scrollBar;	    
    
    public final String toString() {
    	StringBuffer buffer = new StringBuffer("XMultiline | ");
    	buffer.append(super.toString());
    	buffer.append(" ");
    	buffer.append(text);
    	buffer.append("\n");	
    	buffer.append(" start line = ");
    	buffer.append(scroll.value);
    	buffer.append(" shownlines = ");
    	buffer.append(shownLines);
    	return buffer.toString();
    }        
    
	public MultilineItem(int id, UiResourceLoader r) {
		super(id);
		// Integer.parseInt throws NumberFormatException if the resource value is not a number.
		arrowWidth = Integer.parseInt(r.getString("arrow_width"));
		
		font = ImageCache.getInstance().getFont("white");
		// centered
		alignment = 1;		
		scrollBar = new XScrollbar(r);
		scroll = new LongCounter();
		scrollBar.setMode(1);		
		
		scrollBar.setColors(0x2b5f00, 0xb3cb9c);
		scrollBar.listener = this;
		// Counter changes are pushed to the scrollbar, and the scrollbar reports back through this
		// item's ScrollListener methods.
		scroll.addListener(scrollBar);
		
		text = new TextLayout();		
		lineStarts = new int[0];
		lineOffsets = new int[0];
		scrollable = false;
	}

	public final void setFont(GlyphFont font) {
		this.font = font;	
	}
	
	
	/**
     * Sets shown number of lines.
     * 
     * @param lines the number of lines to show
     */
    public final void setShownLines(int lines) {
    	shownLines = lines;
    	if (
    			(lines <= 0) 
    			|| (bounds.height <= 0)
    	) {
    		return;
    	}
    	
    	int h = font.getHeight();
    	
    	// Example: height 60, font height 12 and 4 lines leave (60-48)/4 = 3 pixels between lines.
    	spareHeight = (bounds.height - h * shownLines) / shownLines;
    	if (spareHeight < 0) {
    		System.out.println("Not enough space for text![need increase height]: " + spareHeight);
    	}	
    	
    }
    
    /**
     * Alignment is applied to the whole paragraph.
     */
    public final void setAlignment(int alignment) {
    	this.alignment = alignment;
    	dirty = true;
    }

    public final void setBounds(int x, int y, int width, int height) {
    	super.setBounds(x, y, width, height);    	
    	// Forced, because the width changed even though the layout object is the same.
    	setLayout(text, true);
    	
		// Repeats the spacing from setShownLines, which returned early if it ran before the bounds
		// had a height.
		if (shownLines > 0) {
        	int h = font.getHeight();
        	spareHeight = (bounds.height - h * shownLines) / shownLines;
        	if (spareHeight < 0) {
        		System.out.println("Not enough space for text![need increase height]: " + spareHeight);
        	}
    	}		
		
        scrollBar.setBounds(x + width - arrowWidth, y, arrowWidth, height);
        // Every resize returns to the first line.
        scroll.setValue(0);        
    }
	    
    /**
     * Sets the text to be shown
     * @param s the text
     */
    public final void setText(String s) {    	
    	// null keeps the current text, while the empty string clears all lines.
    	if (s == null) {
    		return;
    	}
    	
    	if (s.equals("")) {
    		text = new TextLayout();
    		lineStarts = new int[0];
    		lineOffsets = new int[0];
    		lineWidths = new int[0];
    		scrollBar.setRange(0, 1);
    		scroll.setValue(0);
    		updateScrollable();
    		return;
    	}    	
    	TextLayout tl = new TextLayout();
    	tl.setText(s, font);
    	setLayout(tl, false);    			
    }
    
    public final void setLayout(TextLayout tl, boolean force) {
    	
    	// Skips the work when an equal layout is passed again, unless setBounds forces it.
    	if (this.text.equals(tl) && !force) {
    		return;
    	}
    	
    	Vector starts = new Vector();
    	Vector offsets = new Vector();                
		boolean newline = true;
		int lineFilled = 0;
		
		// The layout is stored before the empty check, so even an empty text replaces the old one.
		text = tl;

    	if (text.text == "") {
    		lineStarts = new int[0];
    		lineOffsets = new int[0];
    		lineWidths = new int[0];
    		scrollBar.setRange(0, 1);
    		scroll.setValue(0);
    		updateScrollable();
    		return;
    	}
    	
    	starts.addElement(new Integer(0));
		offsets.addElement(new Integer(0));
				        
		// Usable width excludes the scrollbar strip and padding, and a chunk fits only if it keeps
		// the filled width strictly below it. Example: width 100, arrow 5 and padding 2 give 93.
		int maxline = bounds.width - arrowWidth - padding;
		
		
		for (int j = 0; j < tl.chunks.size(); j++) {
			
			TextChunk lc = tl.getChunk(j);
			
			if (lc.isEmpty()) continue;
			//means that there is nothing to break here.
			
			if (lc.isNewLine()) {
				// A newline in the last chunk opens no blank last line; any other newline starts
				// the next line at the following chunk, offset 0.
				if (j == tl.chunks.size() - 1)
					;
				else {
					starts.addElement(new Integer(j+1));
					offsets.addElement(new Integer(0));				
				}
				lineFilled = 0;			
				newline = true;
			} else if (lineFilled + lc.width < maxline) {
				// At a line start, leading spaces are skipped by moving the line's offset to the
				// first non-space, and only the rest is counted. A chunk of only spaces moves the
				// line start to the next chunk instead.
				if (newline) {
					int offset = lc.indexOfNonSpace(0);
					if (offset != -1) {
						offsets.setElementAt(new Integer(offset), offsets.size() - 1);
						lineFilled += lc.font.stringWidth(
								text.text.substring(lc.start + offset, lc.start + lc.length)
								);						
						newline = false;
					} else if (j == tl.chunks.size() - 1) {
						// Spaces ending the text do not open an empty last line.
						starts.removeElementAt(starts.size() - 1);
						offsets.removeElementAt(offsets.size() - 1);
					} else {					
						starts.setElementAt(new Integer(j+1), starts.size() - 1);
						offsets.setElementAt(new Integer(0), offsets.size() - 1);
						lineFilled = 0;
					}
				} else {
					// Chunks after the first on a line count their full cached width, spaces
					// included.
					lineFilled += lc.width;
				} 
			} else {
				// Chunk does not fit in line.
				
				int length = lc.length;
				int breakLength;
				// Each pass asks findBreak for a length from offset within the remaining width. If
				// that length reaches the chunk end, the rest stays on the current line; otherwise
				// a new line starts inside this chunk at the break.
				for (int offset = 0; offset != length; offset += breakLength) {

					if (newline) {
						int nonSpace = lc.indexOfNonSpace(offset);
						if (nonSpace == -1) break; // line only of spaces.						
						offsets.setElementAt(new Integer(nonSpace), offsets.size() - 1);
						newline = false;
						offset = nonSpace;
					}

					breakLength = lc.findBreak(offset, maxline - lineFilled);
					if (breakLength != 0) {
						if (length == offset + breakLength) {
							// The tail fits, so its width is added and the line stays open for the
							// chunks that follow.
							lineFilled += lc.font.stringWidth(
									text.text.substring(lc.start + offset, lc.start + length)
									);
							break;
						}
						starts.addElement(new Integer(j));
						offsets.addElement(new Integer(offset + breakLength));
						newline = true;
					} else {
						if (offset >= length) break;
						// A zero length means nothing fits in the remaining width, so a new line
						// starts at the same offset and the next pass tries again with the full
						// width.
						starts.addElement(new Integer(j));
						offsets.addElement(new Integer(offset));
					}							
											
					lineFilled = 0;
				}
				
				
			}			
		}

		
		// saving the start lines
		lineStarts = new int[starts.size()];
		lineOffsets = new int[offsets.size()];
		// For each line, the width is the part of its first chunk from its offset, plus every
		// whole chunk before the next line's start chunk, plus the head of that chunk up to the
		// next line's offset.
		lineWidths = new int[starts.size()];
		for (int i = 0; i < lineStarts.length; i++) {				    	
	    	lineStarts[i] = ((Integer) starts.elementAt(i)).intValue();
	    	lineOffsets[i] = ((Integer) offsets.elementAt(i)).intValue();
        }
		for (int i = 0; i < lineStarts.length; i++) {
	    	int start_iter = lineStarts[i];
	    	int offset_iter = lineOffsets[i];
	    	
	    	TextChunk lc = text.getChunk(start_iter);
	    	
	    	int next_iter = (i < lineStarts.length-1) ? lineStarts[i + 1] : text.chunks.size();			    	    	
	    	int next_inner = (i < lineStarts.length-1) ? lineOffsets[i + 1] : 0;
	    	int total_width = 0;			
	    	
	    	
	    	// A line that starts at a chunk boundary and continues past that chunk takes the
	    	// chunk's full cached width.
	    	if (offset_iter == 0 && next_iter != start_iter) {
	    		total_width += lc.width;
	    	} else {
	    		// A line that begins and ends inside one chunk measures only the characters
	    		// between the two offsets.
	    		if (start_iter == next_iter) {
	    			total_width += lc.font.stringWidth(
	    					text.text.substring(lc.start + offset_iter, lc.start 
	    							+ next_inner));
	    		} else {			    			
	    			total_width += 
	    				lc.font.stringWidth(lc.getText().substring(offset_iter));
	    					
	    		}	    			    		
	    	}	    	
	    	
	    	for (int j = start_iter + 1; j < next_iter; j++) {		 
	    		lc = text.getChunk(j);
	    		total_width += lc.width;
	    	}
	    	
	    	if (next_iter != start_iter && next_iter < text.chunks.size()) {
	    		if (next_inner > 0 ) {
	    			lc = text.getChunk(next_iter);
	    			total_width += lc.font.stringWidth(
	    					text.text.substring(lc.start, lc.start + next_inner));
	    		}
	    	}
	    	lineWidths[i] = total_width; 
	    }
			    	    
		// The scrollbar range covers every line, and each new layout returns to the first line.
		scrollBar.setRange(0, lineStarts.length);		
		scroll.setValue(0);
		updateScrollable();
    }
    
    private void updateScrollable() {
    	// Recomputed after every scroll change and layout; it also marks the item for repaint.
    	if (lineStarts.length <= shownLines) { 
    		scrollable = false; 
    	} else {
    		scrollable = true;
    	}
    	dirty = true;
    }


	public final boolean handleKey(int keyCode) {
        switch (keyCode) {
        case 1: // up
            if (scroll.value > 0) {
            	scroll.subtract(1);
            	updateScrollable();
            	return true;
            }
            break;
            
        case 6: // down
        	// Down moves only while there are more lines than fit and the top line is not the
        	// last. Unlike up, it consumes the key even when it cannot move.
        	if (scroll.value < lineStarts.length - 1
        			&& lineStarts.length > shownLines
        	) {
        		scroll.add(1);
        		updateScrollable();
        	}
            return true;
        case 48: // key 0: last page
        	scroll.setValue(lineStarts.length - shownLines);        	
        	if (scroll.value < 0) {
        		scroll.setValue(0);
        	}
        	updateScrollable();
        	return true;        	
        case 50: // key 2: first line
        	scroll.setValue(0);
        	updateScrollable();
        	return true;
        case 52: // key 4: page up
        	scroll.subtract(shownLines);
        	if (scroll.value < 0) {
        		scroll.setValue(0);
        	}
        	updateScrollable();
        	return true;
        	
        case 54: // key 6: page down
        	// Page down clamps to the last line, not to the last full page: with 10 lines and 4
        	// shown, top 8 becomes 12 and is clamped to 9.
        	scroll.add(shownLines);
        	if (scroll.value >= lineStarts.length) {
        		scroll.setValue(lineStarts.length - 1);
        	}
        	updateScrollable();
        	return true;      
        default:
            break;
        }
        return false;
    }
	
	public final boolean isFocusable() {
		return scrollable;
	}
	
    protected final void paintContent(Graphics g, UiResourceLoader r) {
    	
    	// The first line begins half the spare spacing below the top edge.
    	int start = bounds.y + spareHeight / 2;
    	int finish;

    	int line_iter = (int)scroll.value;
    	int i = 0;
    	
    	int x = 0;
    	
    	// draw until number of shown lines surpassed or element to draw exceeded
    	while (
    			(i < shownLines) 
    			&& (line_iter + i < lineStarts.length)
    	) {
    		
    		int cidx = lineStarts[line_iter + i];
    		int cOff = lineOffsets[line_iter + i];
    		TextChunk chunk_iter = text.getChunk(cidx);    		

        	finish = start + font.getHeight();
        	
        	// A line ends where the next line starts; the last line ends at the end of the chunks,
        	// with offset 0.
        	int next_ch = ((line_iter + i < lineStarts.length - 1))
        		? lineStarts[line_iter + i + 1] : text.chunks.size();
        	int next_offset = ((line_iter + i < lineStarts.length - 1))
    			? lineOffsets[line_iter + i + 1] : 0;	
        	
			x = bounds.x;
			
			switch (alignment) {
			case 1: // centered
				x += (bounds.width - lineWidths[i + line_iter]) / 2;
				break;
			case 2: // right
				x += bounds.width - lineWidths[i + line_iter];
				break;
			}
					
			
			
			// the whole line lies within one chunk
        	if (cidx == next_ch) {
        		// Newline chunks are not drawn; in the multi-chunk path they still advance x by
        		// their width.
        		if (!chunk_iter.isNewLine()) {
            		chunk_iter.drawRange(g, x, finish-chunk_iter.font.getHeight(), cOff, next_offset);                		
        		}                		
        	} else {
        		
        		// A line that starts at a chunk start draws that chunk whole. Otherwise it draws
        		// from the offset to the chunk end and advances by that substring's width.
        		if (cOff == 0) {
            		if (!chunk_iter.isNewLine()) {        			
            			chunk_iter.draw(g, x, finish-chunk_iter.font.getHeight());
            		}
            		x += chunk_iter.width;
        		} else {
        			// only part of word drawn
        			
        			if (!chunk_iter.isNewLine()
        					&& cOff < chunk_iter.start + chunk_iter.length) {
        				int y = finish-chunk_iter.font.getHeight();
        				chunk_iter.font.drawString(g,
        						chunk_iter.document.text.substring(chunk_iter.start + cOff,
        								chunk_iter.start + chunk_iter.length),
        						x, y, chunk_iter.width, chunk_iter.font.getHeight(), 0);
        			}
        			x += chunk_iter.font.stringWidth(
        					text.text.substring(chunk_iter.start + cOff, 
        					chunk_iter.start + chunk_iter.length));
        			
        		}
        		for (int j = cidx + 1; j < next_ch; j++) {
                	chunk_iter = text.getChunk(j);
                	if (!chunk_iter.isNewLine()) {
                		chunk_iter.draw(g, x, finish-chunk_iter.font.getHeight());        			
                	}
            		x += chunk_iter.width;
                	
                }
        		// A line that ends inside a chunk draws only that chunk's head, up to the next
        		// line's offset.
        		if (next_ch < text.chunks.size() && next_offset > 0) {
        			chunk_iter = text.getChunk(next_ch);
        			if (!chunk_iter.isNewLine()) {
        				chunk_iter.drawRange(g, x, finish-chunk_iter.font.getHeight(), 0, next_offset);        				
        			}
        		}
        	}
			
        	// The next line starts one line height plus the spare spacing lower.
        	start = finish + spareHeight;
        	
        	i++;
    	}
    	
    	// The scrollbar is drawn only when the lines overflow.
    	if (scrollable) {
    		scrollBar.paintContent(g, r);
    	} 
    }
    
    /**
     * Scrollbar callbacks reuse the key handling: each arrow steps one line.
     */
    public final void onUpArrow() {
        handleKey(1);
    }

    public final void onDownArrow() {
        handleKey(6);
    }


	public final void onScrollTo(int index) {
		// Setting the same value again is skipped, so no repaint is requested.
		if (scroll.value == index) return;
        scroll.setValue(index);
    	updateScrollable();
	}

	public final boolean handlePointer(int x, int y) {
		// Pointer input goes to the scrollbar only while scrolling is possible; otherwise it is
		// left unhandled.
		if (scrollable) {
			return scrollBar.handlePointer(x, y);
		} else {
			return false;
		}
	}
	
	/**
	 * Sets selected line
	 * @param line
	 */
	public final void setSelectedLine(int line) {
		// Out-of-range lines are ignored. A valid line becomes the top line, which may leave fewer
		// than shownLines lines below it.
		if ((line < 0) || (line >= lineStarts.length)) {
			return;
		}
		scroll.setValue(line);
        updateScrollable();    	
	}

	public final int getScrollPosition() {
		return (int)scroll.value;
	}
	
}
