/*
 * Keeps TableWidgets in a Vector ordered by z-layer and tells a listener after every add, remove
 * or clear; it also holds static formatters for chip amounts, which are counted in hundredths.
 * addSorted keeps lower layers first, findById searches in that order, and the formatters share
 * formatChips for small values.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
    public Vector items;
    /**
     * Receives onItemsChanged after each add or remove and onItemsCleared after clear.
     */
    private InputListener repainter;

    public ItemList(InputListener r) {
        items = new Vector();
        repainter = r;
    }

    public ItemList() {
    }

    // Inserts the item before the first item with a greater order.
    public final void addSorted(TableWidget item) {
        // Starts at the end, so the item goes after every item with an equal or lower layer and
        // equal layers keep insertion order. Example: layers [1, 2, 2, 3] plus a new 2 gives index
        // 3.
        int index = items.size();
        int order = item.getZLayer();
        for (int i = 0; i < items.size(); i++) {
            if (order < ((TableWidget) items.elementAt(i)).getZLayer()) {
                index = i;
                break;
            }
        }
        items.insertElementAt(item, index);
        item.checkBounds();
        repainter.onItemsChanged();
    }

    public final void removeItem(TableWidget item) {
        // A null item is ignored; otherwise only its first occurrence is removed, and the listener
        // is told even when the item was not in the list.
        if (item != null) {
            items.removeElement(item);
            item.checkBounds();
            repainter.onItemsChanged();
        }
    }

    public final void clear() {
        items.removeAllElements();
        repainter.onItemsCleared();
    }

    public final TableWidget getItem(int index) {
        return (TableWidget) items.elementAt(index);
    }

    /**
     * Linear search in layer order, returning the first match or null.
     */
    public final TableWidget findById(int id) {
        TableWidget item;
        for (int i = 0; i < items.size(); i++) {
            item = (TableWidget) items.elementAt(i);
            if (item.getControlId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * Example: 12345 gives "123.45", 1205 gives "12.05" (the zero pad keeps two digits) and 1200
     * gives "12", since whole amounts print no fraction.
     */
    public static String formatChips(long chips) {
        int decPart = (int) (chips % 100L);
        long intPart = chips / 100L;
        StringBuffer buf = new StringBuffer();
        buf.append(intPart);
        if (decPart != 0) {
            buf.append('.');
            if (decPart < 10) {
                buf.append('0');
            }
            buf.append(decPart);
        }
        return buf.toString();
    }

    /**
     * Pads to at least three digits: 7 gives "007", 42 gives "042", 123 gives "123".
     */
    private static String padLeadingZeros(long value) {
        if (value > 99) {
            return new StringBuffer().append("").append(value).toString();
        }
        if (value > 9) {
            return new StringBuffer().append("0").append(value).toString();
        }
        return new StringBuffer().append("00").append(value).toString();
    }

    public static String formatChipsGrouped(long value, boolean exact) {
        // From one million whole chips: 123456789 gives 123 millions of hundredths, tail 23, head
        // 1, so ">1,23M".
        if (value >= 100000000) {
            long decPart2 = value / 1000000 % 100;
            long intPart2 = (value / 1000000 - decPart2) / 100;

            return new StringBuffer().append(">").append(intPart2).append(",").append(decPart2 < 10 ? "0" : "").append(decPart2).append("M").toString();
        } else if ((!exact) || (value < 1000000) || (value >= 100000000)) {
            if ((value >= 100000) && (value < 100000000)) {
                // Splits into thousands of chips, whole chips within the thousand and cents:
                // 123456 gives 1, 234, 56 and so "1,234.56". Cents show only below ten thousand
                // chips, and a zero cent part is dropped.
                long intPart3 = value / 100000;
                long decPart3 = (value - intPart3 * 100000) / 100;
                long decRest3 = value - intPart3 * 100000 - decPart3 * 100;

                if ((decRest3 != 0) && (intPart3 < 10L)) {
                    return new StringBuffer().append(intPart3).append(",").append(padLeadingZeros(decPart3)).append(".")
                            .append(decRest3 > 9 ? new StringBuffer().append("").append(decRest3).toString() :
                                    new StringBuffer().append("0").append(decRest3).toString()).toString();
                }

                return new StringBuffer().append(intPart3).append(",").append(padLeadingZeros(decPart3)).toString();
            }

            return formatChips(value);
        } else {
            // Thousands and whole chips only, cents dropped: 12345678 gives "123,456".
            long intPart = value / 100000;
            long decPart = (value - intPart * 100000) / 100;

            return new StringBuffer().append(intPart).append(",").append(padLeadingZeros(decPart)).toString();
        }
    }

    public static String formatChipsShort(long value) {
        long intPart;
        long decPart;
        if (value >= 100000000) {
            decPart = value / 10000000 % 10;
            intPart = (value / 10000000 - decPart) / 10;

            // Example: 123456789 gives 12 tens of millions of hundredths, tail digit 2, head 1, so
            // ">1,2M".
            return new StringBuffer().append(">").append(intPart).append(",").append(decPart).append("M").toString();
        } else if ((value >= 10000000) && (value < 100000000)) {

            // Whole thousands of chips: 12345678 gives "123K".
            return new StringBuffer().append(value / 100000).append("K").toString();
        } else if ((value >= 1000000) && (value < 10000000)) {

            // Thousands plus one tenth digit: 1234567 gives 12 and 34567 / 10000 = 3, so "12,3K";
            // 1200000 gives "12K".
            intPart = value / 100000;
            decPart = (value - intPart * 100000) / 10000;

            if (decPart != 0) {

                return new StringBuffer().append(intPart).append(",").append(decPart).append("K").toString();
            }

            return new StringBuffer().append(intPart).append("K").toString();
        } else if ((value >= 100000) && (value < 1000000)) {

            // Thousands with two hundredths digits: 123456 gives 1 and 23 so "1,23K", 105000 gives
            // "1,05K" and 100000 gives "1K".
            intPart = value / 100000;
            decPart = (value - intPart * 100000) / 1000;

            if (decPart > 9) {

                return new StringBuffer().append(intPart).append(",").append(decPart).append("K").toString();
            }
            if (decPart == 0) {

                return new StringBuffer().append(intPart).append("K").toString();
            }

            return new StringBuffer().append(intPart).append(",0").append(decPart).append("K").toString();
        } else if ((value >= 10000) && (value < 100000)) {

            // Whole chips with cents dropped: 12345 gives "123".
            return new StringBuffer().append("").append(value / 100).toString();
        } else {

            return formatChips(value);
        }
    }
}
