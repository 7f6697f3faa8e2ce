/*
 * Scrollable table control storing cells column-major as cells[column][row]. relayout turns
 * percentage weights into column widths and works out how many rows fit; setBounds and
 * setRowHeight trigger it. A LongCounter cursor marks the selected row and notifies the scroll
 * bar, whose arrow and scroll callbacks come back into this table. Keys, taps and cursor moves
 * queue events 3 and 6 through the base control. While batching is set, scroll bar visibility,
 * dirty marking and events are held back until endBatch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TableEx extends Control
  implements ScrollListener
{
  /**
   * Rows in use; the column arrays may be longer.
   */
  public int rowCount;
  public String[] headers;
  /**
   * Callers supply one array slot per column before adding rows; a column array may start null and
   * is allocated by addRow.
   */
  public Renderable[][] cells;
  /**
   * Percent of the usable width per column; relayout needs one weight and one width slot per
   * column.
   */
  public int[] weights;
  public int[] columnWidths;
  public boolean batching;
  private int rowHeight;
  private int visibleRows;
  /**
   * Index of the top visible row.
   */
  private int firstRow;
  private LongCounter cursor;
  private boolean hasHeader;
  private int headerAlign;
  private int headerHeight;
  private GlyphFont headerStyle;
  private boolean highlightCursor;
  private boolean tileEnabled;
  private XImage tile;
  private int spacing;
  private int arrowWidth;
  private XScrollbar scrollBar;

  public final String toString()
  {
    StringBuffer sb = new StringBuffer(super.toString());
    sb.append(" XTableEx: ");
    return sb.toString();
  }

  public TableEx(int id, UiResourceLoader resources)
  {
    super(id);
    this.rowCount = 0;
    this.cells = null;
    // Defaults describe one full-width column, but relayout does nothing until cells is set.
    this.weights = new int[] { 100 };
    this.columnWidths = new int[] { 0 };
    this.rowHeight = 10;
    this.visibleRows = 0;
    this.cursor = new LongCounter();
    this.cursor.setValue(0L);
    this.headers = new String[] { "" };
    this.hasHeader = false;
    this.headerAlign = 0;
    this.headerHeight = 10;
    this.headerStyle = ImageCache.getInstance().getFont("white");
    this.highlightCursor = true;
    this.tileEnabled = true;
    this.tile = resources.getComponentSpec(52);

    spacing = Integer.parseInt(resources.getString("table_spacing"));
    arrowWidth = Integer.parseInt(resources.getString("arrow_width"));

    scrollBar = new XScrollbar(resources);
    scrollBar.setMode(1);
    scrollBar.setColors(2842368, 11783068);
    // The scroll bar follows cursor changes and reports arrow and scroll actions back through
    // listener.
    cursor.addListener(scrollBar);
    scrollBar.listener = this;
  }

  public final void setRowHeight(int h)
  {
    this.rowHeight = h;
    relayout();
  }

  public final void setHighlightCursor(boolean b)
  {
    this.highlightCursor = b;
    if (!batching)
      this.dirty = true;
  }

  public final void setTileEnabled(boolean b)
  {
    this.tileEnabled = b;
    if (!batching)
      this.dirty = true;
  }

  public final void setHeaderStyle(GlyphFont headerStyle)
  {
    this.headerStyle = headerStyle;
    if (!batching)
      this.dirty = true;
  }

  public final void setHeaderHeight(int h)
  {
    this.headerHeight = h;
    // Height 0 turns the header off; either way the rows are laid out again.
    if (this.headerHeight == 0)
      this.hasHeader = false;
    else
      this.hasHeader = true;
    relayout();
  }

  public final void setHeaderAlign(int align)
  {
    this.headerAlign = align;
    if (!batching)
      this.dirty = true;
  }

  /**
   * Example: width 200, arrowWidth 10, spacing 2, two columns weighted 60 and 40 leave 186 pixels,
   * giving widths 111 and 74; height 100 with header 12 and rowHeight 10 fits (100-12-2)/10 = 8
   * rows. A rowHeight of 0 would throw ArithmeticException.
   */
  public final void relayout()
  {
    if ((this.weights == null) || (this.columnWidths == null) || (this.cells == null)) return;

    for (int i = 0, l = this.cells.length; i < l; i++)
      this.columnWidths[i] = ((this.bounds.width - arrowWidth - this.spacing * this.cells.length) * this.weights[i] / 100);
    if (hasHeader)
      this.visibleRows = ((this.bounds.height - this.headerHeight - spacing) / this.rowHeight);
    else {
      this.visibleRows = (this.bounds.height / this.rowHeight);
    }

    // The scroll bar takes the rightmost arrowWidth pixels, below the header when one is shown.
    int x = this.bounds.x + this.bounds.width - arrowWidth;
    int y;
    int h;
    if (hasHeader) {
      y = this.bounds.y + this.headerHeight;
      h = this.bounds.height - this.headerHeight;
    } else {
      y = this.bounds.y;
      h = this.bounds.height;
    }
    this.scrollBar.setBounds(x, y, arrowWidth, h);

    // Every relayout scrolls back to the top; the cursor value is kept.
    firstRow = 0;

    if (!batching) {
      updateScrollBar();
      dirty = true;
    }
  }

  private void updateScrollBar() {
    // The bar shows only when there are more rows than fit.
    scrollBar.setVisible(visibleRows < rowCount);
  }

  public final void endBatch() {
    batching = false;
    updateScrollBar();
    dirty = true;
  }

  /**
   * Out-of-range indexes are ignored. A cursor leaving the window makes it the top row: firstRow
   * 0, 8 visible rows and index 10 give firstRow 10.
   */
  public final void moveCursorTo(int index) {
    if ((index < 0) || (index >= this.rowCount)) return;
    this.cursor.setValue(index);

    if ((this.cursor.value >= this.firstRow + this.visibleRows) || 
      (this.cursor.value < this.firstRow)) {
      this.firstRow = (int)this.cursor.value;
    }

    if (!this.batching) {
      queueEvent(6);
      this.dirty = true;
    }
  }

  /**
   * index is rowCount, so the row is appended. Storage starts at 5 rows per column and, once full,
   * grows to exactly rowCount+1. rowCells needs one entry per column.
   */
  public final void addRow(Renderable[] rowCells)
  {
    int index = this.rowCount;
    TableEx table = this;
    if (table.cells[0] == null) {
      for (int j = 0; j < table.cells.length; j++) {
        table.cells[j] = new Renderable[5];
      }
    }

    if (table.cells[0].length < table.rowCount + 1) {
      for (int j = 0; j < table.cells.length; j++) {
        Renderable[] row = new Renderable[table.rowCount + 1];
        for (int k = 0; k < table.rowCount; k++) {
          row[k] = table.cells[j][k];
        }
        table.cells[j] = row;
      }
    }

    if ((index < table.rowCount) && (index >= 0)) {
      for (int j = table.rowCount; j > index; j--) {
        for (int k = 0; k < table.cells.length; k++) {
          table.cells[k][j] = table.cells[k][(j - 1)];
        }
      }

      for (int j = 0; j < table.cells.length; j++) {
        table.cells[j][index] = rowCells[j];
      }
      table.rowCount += 1;
      table.scrollBar.setRange(0L, table.rowCount);
    } else if (index >= table.rowCount) {
      for (int j = 0; j < table.cells.length; j++) {
        table.cells[j][table.rowCount] = rowCells[j];
      }
      table.rowCount += 1;
      table.scrollBar.setRange(0L, table.rowCount);
    }
    if (!table.batching) {
      table.updateScrollBar();
      table.dirty = true;
    }
  }

  /**
   * Removes rows from the front one at a time, shifting each column up and stepping the cursor
   * back. It starts a batch only if none is running and ends only the batch it started, so a
   * caller already batching must call endBatch.
   */
  public final void clearRows()
  {
    boolean needEnd = false;
    if (!this.batching) {
      this.batching = true;
      needEnd = true;
    }

    while (this.rowCount > 0) {
      TableEx table = this;
      if (table.rowCount <= 0) break;
      for (int i = 0; i < table.cells.length; i++) {
        table.cells[i][0] = null;
        for (int j = 0; j < table.rowCount - 1; j++) {
          table.cells[i][j] = table.cells[i][(j + 1)];
        }
      }
      if (table.cursor.value > 0L) {
        table.moveCursorTo((int)(table.cursor.value - 1L));
      } else if ((table.cursor.value == 0L) && (table.cursor.value == table.rowCount - 1)) {
        table.moveCursorTo((int)(table.cursor.value - 1L));
      }
      table.rowCount -= 1;

      table.scrollBar.setRange(0L, table.rowCount);
      if (table.rowCount == 0) {
        table.moveCursorTo(0);
      }
      if (!table.batching) {
        table.updateScrollBar();
        table.dirty = true;
      }
    }
    if (needEnd)
      endBatch();
  }

  /**
   * Any resize lays the table out again and resets scrolling.
   */
  public final void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
    relayout();
  }

  /**
   * Key 1 moves up and key 6 down, scrolling one row when the cursor sits at the window's edge;
   * key 8 queues event 3 and is consumed even while batching. A move that can't happen returns
   * false.
   */
  public final boolean handleKey(int key) {
    switch (key) {
    case 1:
      if (this.cursor.value <= 0L) break;
      if (this.cursor.value > this.firstRow) {
        moveCursorTo((int)(this.cursor.value - 1L));
      }
      else if (this.firstRow > 0) {
        this.firstRow -= 1;
        moveCursorTo((int)(this.cursor.value - 1L));
      }
      this.dirty = true;
      return true;
    case 6:
      if (this.cursor.value < this.rowCount - 1) {
        if (this.cursor.value < this.firstRow + this.visibleRows - 1) {
          moveCursorTo((int)(this.cursor.value + 1L));
        }
        else if (this.firstRow + this.visibleRows < this.rowCount) {
          this.firstRow += 1;
          moveCursorTo((int)(this.cursor.value + 1L));
        }
        this.dirty = true;
        return true;
      }
      break;
    case 8:
      if (!this.batching) {
        queueEvent(3);
      }
      return true;
    }

    return false;
  }

  public final boolean isFocusable()
  {
    return true;
  }

  /**
   * Draws tiled column backgrounds, the header strip and body filled separately with header text
   * indented 2*spacing, then the visible rows. Each cell gets 2 pixels of inset per side; the
   * cursor row is flagged selected and outlined twice only while the control is highlighted.
   */
  protected final void paintContent(Graphics g, UiResourceLoader res) {
    int x = 0;
    for (int i = 0; i < this.cells.length; i++) {
      if (hasHeader) {
        fillTiles(g, this.bounds.x + x, this.bounds.y, this.columnWidths[i], this.headerHeight);
        this.headerStyle.drawString(g, this.headers[i], this.bounds.x + x + 2 * this.spacing, this.bounds.y, this.columnWidths[i], this.headerHeight, this.headerAlign);
        fillTiles(g, this.bounds.x + x, this.bounds.y + this.headerHeight + spacing, this.columnWidths[i], this.bounds.height - this.headerHeight - spacing);
      } else {
        fillTiles(g, this.bounds.x + x, this.bounds.y, this.columnWidths[i], this.bounds.height);
      }
      x += this.columnWidths[i] + this.spacing;
    }
    if (scrollBar.visible) {
      scrollBar.paint(g, res);
    }
    int y = hasHeader ? bounds.y + headerHeight + spacing : bounds.y;
    for (int row = firstRow; (row < rowCount) && ((row < firstRow + visibleRows)); row++) {
      x = bounds.x;
      int cellX = 0;
      for (int col = 0; col < cells.length; col++) {
        if (cells[col][row] != null) {
          cells[col][row].render(g, x + cellX + 2, y, columnWidths[col] - 4, rowHeight, (row == cursor.value) && highlighted);
        }
        cellX += columnWidths[col] + spacing;
      }

      if ((row == cursor.value) && (highlightCursor) && highlighted) {
        g.setColor(10141052);
        g.setClip(bounds.x, y, bounds.width - scrollBar.bounds.width - spacing, rowHeight);
        g.drawRect(bounds.x, y, bounds.width - scrollBar.bounds.width - spacing - 2, rowHeight - 1);
        g.drawRect(bounds.x + 1, y + 1, bounds.width - scrollBar.bounds.width - spacing - 4, rowHeight - 2);
      }
      y += rowHeight;
    }
  }

  /**
   * Covers the area column by column with the tile, clipping the last ones: width 25 with a
   * 10-pixel tile draws at x, x+10 and x+20, the last cut to 5.
   */
  private void fillTiles(Graphics g, int x, int y, int w, int h) {
    if (tileEnabled) {
      int bottom = y + h;
      int right = x + w;
      while (x < right) {
        for (int yy = y; yy < bottom; yy += tile.getHeight()) {
          tile.drawClipped(g, x, yy, right - x, bottom - yy);
        }
        x += tile.getWidth();
      }
    }
  }

  /**
   * -1 when the table is empty, otherwise the cursor row.
   */
  public final int getSelectedRow()
  {
    if (this.rowCount > 0) {
      return (int)this.cursor.value;
    }
    return -1;
  }

  /**
   * Taps in the scroll bar strip go to the bar. Otherwise the row comes from y: bounds.y 50,
   * header 12, spacing 2, rowHeight 10 and y 80 give dy 16, row 1, then firstRow+1. The column
   * walk stops one past the column holding x, hence the decrement; x at bounds.x gives -1 and no
   * event. Event 3 is queued only for a focusable cell outside a batch.
   */
  public final boolean handlePointer(int x, int y) {
    if (containsPoint(x, y)) {
      if (x >= bounds.x + bounds.width - scrollBar.bounds.width - spacing) {
        return scrollBar.handlePointer(x, y);
      }

      int dy = y - this.bounds.y;

      if (hasHeader) {
        dy -= headerHeight + spacing;
      }
      // A tap on the header strip is above the first row.
      if (dy < 0) return false;
      int row = dy / rowHeight;
      int absRow = row + firstRow;
      if (absRow >= rowCount) return false;
      moveCursorTo(absRow);
      int i = 0;
      int startX = bounds.x;
      while ((i < columnWidths.length) && (x > startX)) {
        startX += columnWidths[i] + spacing;
        i++;
      }
      i--;
      if (i == -1) return true;
      if (cells[i][absRow] != null && cells[i][absRow].isFocusable() && 
        (!batching)) {
        queueEvent(3);
      }
      return true;
    }

    return false;
  }

  /**
   * Scroll bar callbacks: the arrows step one row like keys 1 and 6; onScrollTo jumps to that row.
   */
  public final void onUpArrow()
  {
    handleKey(1);
  }

  public final void onDownArrow()
  {
    handleKey(6);
  }

  public final void onScrollTo(int row)
  {
    moveCursorTo(row);
  }
}
