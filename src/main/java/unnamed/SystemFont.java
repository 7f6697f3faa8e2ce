/*
 * Wraps the platform's plain, medium-size system font as a GlyphFont singleton. Every draw sets
 * that font and white colour and anchors at top-left. drawString centres the text vertically in
 * its box, shortens it with ".." when it is wider than the box, clips to the box and aligns it
 * left, centre or right.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SystemFont implements GlyphFont
{
	public static final SystemFont instance = new SystemFont();

	private Font font;

	private SystemFont()
	{
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	private void drawText(Graphics g, String text, int x, int y)
	{
		g.setFont(font);
		g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP|Graphics.LEFT);
	}
	public int drawChar(Graphics g, char c, int x, int y)
	{
		int width = charWidth(c);
		// The clip is replaced with the glyph's own cell, and the returned width lets the caller
		// advance x to the next character.
		g.setClip(x, y, width, font.getHeight());
		drawText(g, "" + c, x, y);
		return width;
	}

	public void drawString(Graphics g, String str, int x, int y, int width, int height, int align)
	{
		// Example: box height 20 and font height 14 give textY = y + 3.
		int textY = y + (height - font.getHeight()) / 2;
		if (stringWidth(str) > width)
	    {
	      int w = 0;
	      int newLength = str.length();
	      int pad = this.font.stringWidth("..");
	      for (int index = 0; index < newLength; index++)
	      {
	        int cW = charWidth(str.charAt(index));
	        // Characters are kept while they fit in the width minus the space for ".."; only the
	        // last character may use the full width. Example: width 50, ".." 6 wide, chars 8 wide
	        // and 8 of them: five chars reach 40, the sixth would make 48 > 44, so the text
	        // becomes the first five chars plus "..".
	        if ((w + cW <= width - pad) || ((index == newLength - 1) && (w + cW <= width)))
	        {
	          w += cW;
	        }
	        else
	        {
	          if (index == newLength - 1)
	          {
	            w += cW;
	            if (w < width)
	            {
	              break;
	            }
	          }
	          str = new StringBuffer().append(str.substring(0, index)).append("..").toString();
	          break;
	        }
	      }
	    }
		g.setClip(x, y, width, height);
		// Align 0 is left, 1 centred, 2 right; any other value leaves the clip set and draws
		// nothing.
		switch (align)
		{
		case 0:
			drawText(g, str, x, textY);
			break;
		case 1:
			// Example: width 60 and text 40 wide shift x right by 10.
			x += (width - stringWidth(str)) / 2;
			drawText(g, str, x, textY);
			break;
		case 2:
			x += width - stringWidth(str);
			drawText(g, str, x, textY);
			break;
		}
	}

	public int charWidth(char c)
	{
		return font.charWidth(c);
	}

	public int getHeight()
	{
		return font.getHeight();
	}


	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}

	public int charsWidth(char[] c, int length)
	{
		return font.charsWidth(c, 0, length);
	}

	/**
	 * The system font is treated as able to draw any character.
	 */
	public boolean hasGlyph(char c)
	{
		return true;
	}
}
