/*
 * Shows up to three numbered gold buttons, each with a top, middle and bottom label, laid out from
 * numeric resource strings and headed by an "IN-TURN:" label. Callers set count, which limits
 * painting, key input and tapping to the first count slots, and fill the label texts. Selection
 * goes through selectSlot, either from keys 49 to 51 or from a tap on a slot's button or middle
 * label. Choosing the slot that is already selected clears the selection to -1. Each change marks
 * the control dirty for repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InTurnPanel extends Control
{
  private Label header;
  private XButton[] slots;

  /**
   * Number of slots in use; every loop indexes the three-element arrays by it, so it must stay
   * between 0 and 3.
   */
  public int count;

  /**
   * Index of the focused slot, or -1 for none.
   */
  public int selected;

  public Label[] topCells;

  public Label[] bottomCells;

  public Label[] middleCells;

  /**
   * Reads the first three top and bottom labels whatever count is, so all three must have their
   * text set.
   */
  public final String toString()
  {
    StringBuffer sb = new StringBuffer("XInturnPanel | ");
    sb.append(super.toString());
    sb.append(" count = ");
    sb.append(this.count);
    sb.append(" selected = ");
    sb.append(this.selected);
    sb.append(" text1: ");
    sb.append(this.topCells[0].text.text);
    sb.append(" | ");
    sb.append(this.bottomCells[0].text.text);
    sb.append(" text2: ");
    sb.append(this.topCells[1].text.text);
    sb.append(" | ");
    sb.append(this.bottomCells[1].text.text);
    sb.append(" text3: ");
    sb.append(this.topCells[2].text.text);
    sb.append(" | ");
    sb.append(this.bottomCells[2].text.text);
    return sb.toString();
  }

  public InTurnPanel(int id, UiResourceLoader resources)
  {
    super(id);
    // A missing or non-numeric resource value makes parseInt throw NumberFormatException and the
    // panel is not built.
    int bly = Integer.parseInt(resources.getString("i-b_y"));
    int[] blx = new int[3];
    blx[0] = Integer.parseInt(resources.getString("i-b1x"));
    blx[1] = Integer.parseInt(resources.getString("i-b2x"));
    blx[2] = Integer.parseInt(resources.getString("i-b3x"));
    int[] lx = new int[3];
    lx[0] = Integer.parseInt(resources.getString("i-l1x"));
    lx[1] = Integer.parseInt(resources.getString("i-l2x"));
    lx[2] = Integer.parseInt(resources.getString("i-l3x"));
    int l1y = Integer.parseInt(resources.getString("i-l1y"));
    int l2y = Integer.parseInt(resources.getString("i-l2y"));
    int lw = Integer.parseInt(resources.getString("i-lw"));
    int bw = Integer.parseInt(resources.getString("i-bw"));
    this.slots = new XButton[3];
    this.slots[0] = new XButton(-1);
    this.slots[1] = new XButton(-1);
    this.slots[2] = new XButton(-1);
    ButtonStyle button = resources.getButtonStyle("gold");
    this.slots[0].setRenderer(button);
    this.slots[1].setRenderer(button);
    this.slots[2].setRenderer(button);
    this.slots[0].setBounds(blx[0], bly, bw, button.getCapWidth());
    this.slots[1].setBounds(blx[1], bly, bw, button.getCapWidth());
    this.slots[2].setBounds(blx[2], bly, bw, button.getCapWidth());
    this.slots[0].setText("1");
    this.slots[1].setText("2");
    this.slots[2].setText("3");
    this.topCells = new Label[3];
    this.topCells[0] = new Label(-1);
    this.topCells[1] = new Label(-1);
    this.topCells[2] = new Label(-1);
    this.bottomCells = new Label[3];
    this.bottomCells[0] = new Label(-1);
    this.bottomCells[1] = new Label(-1);
    this.bottomCells[2] = new Label(-1);
    this.middleCells = new Label[3];
    this.middleCells[0] = new Label(-1);
    this.middleCells[1] = new Label(-1);
    this.middleCells[2] = new Label(-1);
    this.header = new Label(-1);
    GlyphFont font1 = ImageCache.getInstance().getFont("white");
    // The header spans the i_w width at the midpoint of the two label rows, e.g. l1y 10 and l2y 30
    // give y 20, the same y as the middle cells.
    this.header.setBounds(0, (l1y + l2y) / 2, Integer.parseInt(resources.getString("i_w")), font1.getHeight());
    this.header.setText("IN-TURN:");
    this.header.setAlign(2);
    this.header.setFont(ImageCache.getInstance().getFont("brown"));
    this.topCells[0].setBounds(lx[0], l1y, lw, font1.getHeight());
    this.topCells[1].setBounds(lx[1], l1y, lw, font1.getHeight());
    this.topCells[2].setBounds(lx[2], l1y, lw, font1.getHeight());
    this.bottomCells[0].setBounds(lx[0], l2y, lw, font1.getHeight());
    this.bottomCells[1].setBounds(lx[1], l2y, lw, font1.getHeight());
    this.bottomCells[2].setBounds(lx[2], l2y, lw, font1.getHeight());
    this.middleCells[0].setBounds(lx[0], (l1y + l2y) / 2, lw, font1.getHeight());
    this.middleCells[1].setBounds(lx[1], (l1y + l2y) / 2, lw, font1.getHeight());
    this.middleCells[2].setBounds(lx[2], (l1y + l2y) / 2, lw, font1.getHeight());
  }

  /**
   * Slots beyond count are skipped, and the header appears only when at least one slot is shown.
   */
  protected final void paintContent(Graphics g, UiResourceLoader resources) {
    for (int i = 0; i < this.count; i++) {
      this.slots[i].paint(g, resources);
      this.topCells[i].paint(g, resources);
      this.bottomCells[i].paint(g, resources);
      this.middleCells[i].paint(g, resources);
    }
    if (this.count > 0)
      this.header.paint(g, resources);
  }

  public final boolean isFocusable()
  {
    return true;
  }

  /**
   * Toggles: selecting a new index moves focus from the old slot to it, while selecting the
   * current index unfocuses it and sets -1. Example: selected 1, index 2 moves focus to slot 2;
   * index 2 again leaves none.
   */
  public final void selectSlot(int index) {
    if (this.selected != index) {
      if (this.selected != -1)
        this.slots[this.selected].unfocus();
      this.selected = index;
      if (this.selected != -1)
        this.slots[this.selected].focus();
    } else {
      if (this.selected != -1)
        this.slots[this.selected].unfocus();
      this.selected = -1;
    }
    this.dirty = true;
  }

  public final boolean handleKey(int key)
  {
    switch (key) {
    case 49:
    case 50:
    case 51:
      // Codes 49 to 51 are the characters '1' to '3', so key 50 gives index 1; an index at or
      // above count falls out of the switch and returns false.
      int buttonIndex = key - 49;
      if (buttonIndex < this.count) {
        selectSlot(buttonIndex);
        return true;
      }
    }

    return false;
  }

  /**
   * The first slot whose button or middle label holds the point is selected; a point outside every
   * shown slot returns false.
   */
  public final boolean handlePointer(int x, int y) {
    for (int i = 0; i < this.count; i++) {
      if ((this.slots[i].containsPoint(x, y)) || 
        (this.middleCells[i].containsPoint(x, y))) {
        selectSlot(i);
        return true;
      }
    }
    return false;
  }

  public final int pollEvent()
  {
    return super.pollEvent();
  }
}
