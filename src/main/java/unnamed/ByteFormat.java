package unnamed;

/**
 * Card text. A card byte is suit * 13 + rank (rank 0 is the deuce, 12 the ace); 53 is a face-down
 * card and 54 no card.
 */
public final class ByteFormat {

    /** Rank words used in hand descriptions, deuce first. */
    public static final String[] names = new String[]{
            "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN",
            "JACK", "QUEEN", "KING", "ACE"};

    /** Rank labels drawn on the card faces, deuce first. */
    public static final String[] rankLabels = new String[]{
            "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};

    private static final char[] suits = new char[]{'s', 'c', 'h', 'd'};

    private ByteFormat() {
    }

    /**
     * E.g. 12 gives "As", 53 "XX" and 54 "--"; any other byte outside 0..51 prints as its number.
     */
    public static String format(byte card) {
        if (card == 53) {
            return "XX";
        }
        if (card == 54) {
            return "--";
        }
        if (card < 0 || card > 51) {
            return "?" + card;
        }
        return rankLabels[card % 13] + suits[card / 13];
    }
}
