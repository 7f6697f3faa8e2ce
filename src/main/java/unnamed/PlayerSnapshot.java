/*
 * Holds one seated player's data as public fields and renders it as a slash-separated debug line.
 * toString turns the state byte into a word through stateName and formats stack and bet with
 * ItemList.formatChips.
 */
package unnamed;

public final class PlayerSnapshot {

    public byte seat;
    public String name;
    public long stack;
    public byte state;
    public byte[] holeCards;
    public long bet;

    /**
     * Codes 0 to 4 are the known states. Any other code prints as INVALID STATE.
     */
    public static String stateName(byte state) {
        switch (state) {
            case 0: {
                return "PLAYING";
            }

            case 1: {
                return "OUT";
            }

            case 2: {
                return "WAITING";
            }

            case 3: {
                return "ALL-IN";
            }

            case 4: {
                return "WAITING FOR BB";
            }

            default: {
                return "INVALID STATE";
            }

        }

    }

    /**
     * Format is name/stack/state/[cards]/seatN/betX. Missing hole cards print as null.
     */
    public final String toString() {
        StringBuffer b = new StringBuffer();
        b.append(name).append('/').append(ItemList.formatChips(stack)).append('/').append(stateName(state)).append('/').append('[');
        // An empty array prints as []; only a null array prints the word null.
        if (holeCards != null) {
            for (int i = 0; i < holeCards.length; i++) {
                b.append(ByteFormat.format(holeCards[i]));
                // There is no blank after the last card, so two cards print as [A B] with one
                // separator.
                if (i < holeCards.length - 1) {
                    b.append(' ');
                }
            }
        } else {
            b.append("null");
        }
        b.append(']').append('/').append("seat").append(seat).append('/').append("bet").append(ItemList.formatChips(bet));
        return b.toString();
    }

}
