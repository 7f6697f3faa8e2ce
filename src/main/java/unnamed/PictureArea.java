/*
 * Draws an image inside the control's bounds according to a fill mode: 1 and 4 at the top-left (1
 * also resizes the control to the image), 2 centred, 3 tiled, 5 as a nine-slice frame, 6
 * right-aligned, any other mode as debug bounds. For mode 5 the image is cut into nine cells from
 * the corner sizes; setImage, setCorners and switching to mode 5 all rebuild them. A pointer press
 * inside the bounds queues event 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PictureArea extends Control {
    /**
     * Mode 0 is the default and, once an image is set, paints only the debug bounds.
     */
    private byte fillType = 0;
    private XImage image;
    private int cornerX;
    private int cornerY;
    /**
     * Nine slices row by row: 0..2 top, 3..5 middle, 6..8 bottom, with 4 the centre. Null when
     * either corner size is not positive.
     */
    private XImage[] cells;

    public final String toString() {
        StringBuffer buf = new StringBuffer(" XPicture | ");
        buf.append(super.toString());
        buf.append("fillType = ");
        buf.append(fillType);
        buf.append(' ');
        buf.append("image: ");
        if (image == null) {
            buf.append("null");
        } else {
            buf.append(image.toString());
        }
        buf.append(' ');
        buf.append("cells inited: ");
        if (cells == null) {
            buf.append(false);
        } else {
            buf.append(true);
        }
        return buf.toString();
    }

    public PictureArea(int _id) {
        super(_id);
    }

    public final void setImage(XImage img) {
        // Only modes 1 and 5 react at once; the other modes pick up the new image when painted.
        this.image = img;

        switch (fillType) {
            case 1:
                setSize(image.getWidth(), image.getHeight());
                break;

            case 5:
                buildCells();
                break;
        }
    }

    // Splits the image into a 3x3 grid of corner, edge and centre cells.
    private void buildCells() {
        if (image == null) {
            return;
        }

        // Non-positive corners disable the frame; mode 5 then paints nothing.
        if ((cornerX <= 0) || (cornerY <= 0)) {
            cells = null;

            return;
        }

        if (cells == null) {
            cells = new XImage[9];
        }

        // The centre is what remains after both corners: a 30x20 image with corners 8 and 6 gives
        // a 14x8 centre.
        int cW = image.getWidth() - 2 * cornerX;
        int cH = image.getHeight() - 2 * cornerY;

        cells[0] = new XImage(image, 0, 0, cornerX, cornerY);
        cells[1] = new XImage(image, cornerX, 0, cW, cornerY);
        cells[2] = new XImage(image, cornerX + cW, 0, cornerX, cornerY);
        cells[3] = new XImage(image, 0, cornerY, cornerX, cH);
        cells[4] = new XImage(image, cornerX, cornerY, cW, cH);
        cells[5] = new XImage(image, cornerX + cW, cornerY, cornerX, cH);
        cells[6] = new XImage(image, 0, cornerY + cH, cornerX, cornerY);
        cells[7] = new XImage(image, cornerX, cornerY + cH, cW, cornerY);
        cells[8] = new XImage(image, cornerX + cW, cornerY + cH, cornerX, cornerY);
    }

    public final void setCorners(int cornerX, int cornerY) {
        this.cornerX = cornerX;
        this.cornerY = cornerY;
        buildCells();
    }

    public final byte getFillType() {
        return fillType;
    }

    public final void setFillType(byte _fillType) {
        // Setting the current mode again does nothing, so no resize or rebuild happens.
        if (_fillType == fillType) {
            return;
        }
        fillType = _fillType;

        switch (fillType) {
            case 1:
                if (image != null) {
                    setSize(image.getWidth(), image.getHeight());
                }
                break;

            case 5:
                buildCells();
                break;

            default:
                break;
        }
    }

    protected final void paintContent(Graphics g, UiResourceLoader skin) {
        if (this.image == null) {
            return;
        }
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

        switch (fillType) {
            case 1:
            case 4:
                image.draw(g, bounds.x, bounds.y);

                break;
            case 2:
                // When the image is larger than the bounds the offset is negative and the clip
                // trims both sides evenly.
                int x = bounds.x + (bounds.width - image.getWidth()) / 2;
                int y = bounds.y + (bounds.height - image.getHeight()) / 2;
                image.draw(g, x, y);

                break;
            case 3:
                int x0 = bounds.x;
                int y0 = bounds.y;
                int width = bounds.width;
                int w = image.getWidth();
                int h = image.getHeight();
                int maxY = y0 + bounds.height;

                // With zero height y0 would never advance and the loop would not end.
                if (h == 0) {
                    return;
                }

                do {
                    for (int tileX = x0; tileX < x0 + width; tileX += w) {
                        // Each tile gets the width and height left to the control's right and
                        // bottom edges as its limits, so the last column and row are cut. Example:
                        // width 50 with 16-wide tiles draws at 0, 16, 32 and 48, the last limited
                        // to 2 pixels.
                        image.drawClipped(g, tileX, y0, x0 + width - tileX, Math.min(h, maxY - y0));
                    }

                    y0 += h;
                } while (y0 < maxY);

                break;

            case 5:
                if (cells == null) {
                    break;
                }
                // Counts how many whole centre cells fit. For example, a width of 105 with 8-wide
                // corners and a 14-wide centre gives 89 / 14 = 6 columns. The frame is then 16 +
                // 84 = 100 wide, centred 2 pixels in.
                // A centre of zero size fits no cells, and the frame is the corners alone.
                int center_cellsW = cells[4].getWidth() == 0 ? 0 : (bounds.width - 2 * cornerX) / cells[4].getWidth();
                int center_cellsH = cells[4].getHeight() == 0 ? 0 : (bounds.height - 2 * cornerY) / cells[4].getHeight();

                int r_cW = 2 * cornerX + cells[4].getWidth() * center_cellsW;
                int r_cH = 2 * cornerY + cells[4].getHeight() * center_cellsH;
                int x1 = bounds.x + (bounds.width - r_cW) / 2;
                int y1 = bounds.y + (bounds.height - r_cH) / 2;

                // Walks the centre columns left to right; each column draws its stack of centre
                // cells, then its top edge (cell 1) and bottom edge (cell 7).
                int cX = x1 + cornerX;
                int cY = y1 + cornerY;

                int tY = y1;
                for (int i = 0; i < center_cellsW; i++) {
                    cY = y1 + cornerY;
                    for (int j = 0; j < center_cellsH; j++) {
                        cells[4].draw(g, cX, cY);
                        cY += cells[4].getHeight();
                    }
                    cells[1].draw(g, cX, tY);
                    cells[7].draw(g, cX, tY + r_cH - cornerY);
                    cX += cells[4].getWidth();
                }

                // Then each centre row gets its left edge (cell 3) and right edge (cell 5), and
                // the four corners are drawn at the frame's outer points.
                cX = x1;
                cY = y1 + cornerY;
                for (int i = 0; i < center_cellsH; i++) {
                    cells[3].draw(g, cX, cY);
                    cells[5].draw(g, cX + r_cW - cornerX, cY);
                    cY += cells[3].getHeight();
                }

                cells[0].draw(g, x1, y1);
                cells[2].draw(g, x1 + r_cW - cornerX, y1);
                cells[6].draw(g, x1, y1 + r_cH - cornerY);
                cells[8].draw(g, x1 + r_cW - cornerX, y1 + r_cH - cornerY);

                break;
            case 6:
                image.draw(g, bounds.x + bounds.width - image.getWidth(), bounds.y);

                break;
            default:
                super.paintBoundsDebug(g);
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int button) {
        return false;
    }

    public final boolean handlePointer(int x, int y) {
        // A press inside the bounds queues event 3 and is consumed; a press outside is left to
        // other controls.
        if (containsPoint(x, y)) {
            queueEvent(3);
            return true;
        }
        return false;
    }
}
