/*
 * A display-only control that draws chip images for one amount into a 2×2 grid of slots, capped at
 * four images. setModel and setAmount store their input and mark the control dirty, and
 * paintContent reads both. When the table's category kind is not 0, it draws one image for each
 * amount band that is present. When the kind is 0, it draws up to four copies of a single image,
 * one for each started pot unit. The images and slot offsets are static, so every instance shares
 * them after the first paint fills them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChipsDisplay extends Control {

    private long chips;
    /**
     * Shared by all instances and loaded from whichever skin is passed to the first paint.
     */
    private static XImage images[];
    /**
     * Four (x, y) offsets from the bounds origin, one for each slot.
     */
    private static int positions[][];
    private PokerTable model;

    public String toString() {
        StringBuffer sb;
        (sb = new StringBuffer("XChips | ")).append(super.toString());
        return sb.toString();
    }

    public ChipsDisplay(int id) {
        super(id);
    }

    public final void setModel(PokerTable model) {
        this.model = model;
        dirty = true;
    }

    public final void setAmount(long chips) {
        this.chips = chips;
        dirty = true;
    }

    protected final void paintContent(Graphics g, UiResourceLoader skin) {
        // Slot 0 is at the top left and slot 1 sits one image width plus 1 to its right. Slot 2
        // sits one image height plus 1 below slot 0, and slot 3 is diagonal. Every slot is sized
        // from images[0].
        if (positions == null) {
            images = new XImage[6];
            images[0] = skin.getComponentSpec(0x46);
            images[1] = skin.getComponentSpec(0x47);
            images[2] = skin.getComponentSpec(0x48);
            images[3] = skin.getComponentSpec(0x49);
            images[4] = skin.getComponentSpec(0x4A);
            images[5] = skin.getComponentSpec(0x4B);
            positions = new int[4][];
            positions[0] = new int[2];
            positions[0][0] = 0;
            positions[0][1] = 0;
            positions[1] = new int[2];
            positions[1][0] = images[0].getWidth() + 1;
            positions[1][1] = 0;
            positions[2] = new int[2];
            positions[2][0] = 0;
            positions[2][1] = images[0].getHeight() + 1;
            positions[3] = new int[2];
            positions[3][0] = positions[1][0];
            positions[3][1] = positions[2][1];
        }
        // The next free slot, so each image drawn takes the next position in the grid.
        int count = 0;
        if (model == null) {
            System.out.println("table is null!");
            return;
        }
        // Example with 123456: it is at least 100000, so images[0] is drawn. Then 23456 draws
        // images[1], 3456 draws images[2] and 456 draws images[3]. count is now 4, so images[4] is
        // skipped even though 56 is at least 1. Only the last band needs the count < 4 guard,
        // because at most four images come before it.
        if (model.category.kind != 0) {
            if (chips >= 100000L) {
                images[0].draw(g, (bounds.x + positions[0][0]), (bounds.y + positions[0][1]));
                count++;
            }
            if (chips % 100000L >= 10000L) {
                images[1].draw(g, (bounds.x + positions[count][0]), (bounds.y + positions[count][1]));
                count++;
            }
            if (chips % 10000L >= 1000L) {
                images[2].draw(g, (bounds.x + positions[count][0]), (bounds.y + positions[count][1]));
                count++;
            }
            if (chips % 1000L >= 100L) {
                images[3].draw(g, (bounds.x + positions[count][0]), (bounds.y + positions[count][1]));
                count++;
            }
            if (count < 4 && chips % 100L >= 1L) {
                images[4].draw(g, (bounds.x + positions[count][0]), (bounds.y + positions[count][1]));
            }
        } else {
            GameState config = model.config;
            Wager game = model.category;
            switch (config.state) {
                case 1:
                case 2:
                    // Rounds up. With pot 50 and chips 120, this gives 2 remainder 20, so count is
                    // 3.
                    count = (int) (chips / game.pot);
                    if (chips % game.pot != 0L) {
                        count++;
                    }
                break;

                case 3:
                case 4:
                case 5:
                    // States 3 to 5 use twice the pot. With pot 50 and chips 120, this gives 1
                    // remainder 20, so count is 2. Any other state leaves count at 0 and nothing
                    // is drawn.
                    count = (int) (chips / (game.pot << 1));
                    if (chips % (game.pot << 1) != 0L) {
                        count++;
                    }
                break;
            } 
            // Caps the count at the four slots.
            int min = Math.min(4, count);
            for (int i = 0; i < min; i++) {
                images[5].draw(g, (bounds.x + positions[i][0]), (bounds.y + positions[i][1]));
            }
        }
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean handleKey(int keyCode) {
        return false;
    }

    public final boolean handlePointer(int absX, int absY) {
        return false;
    }
}
