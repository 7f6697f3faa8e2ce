/*
 * Value object for a game mode: a category (0 "PM", 1 "RM"), a betting kind (0 "L", 1 "PL", 2
 * "NL") and the two blinds in hundredths. Equality and hashing use those four fields but not
 * ticketId, so two modes with different ids and the same terms are equal. toString prints the
 * blinds through formatChips; stakes of 50 and 100 in category 1, kind 2 give "RM, NL 0.50/1".
 */
package unnamed;

/**
 * A game mode (id ticketId). Stake and pot are the small and big blind, in hundredths.
 */
public final class Wager {
    public long ticketId;
    public byte category;
    public byte kind;
    public long stake;
    public long pot;

    public Wager(long ticketId, byte category, byte kind, long stake, long pot) {
        this.ticketId = ticketId;
        this.category = category;
        this.kind = kind;
        this.stake = stake;
        this.pot = pot;
    }

    public final byte getCategory() {
        return category;
    }

    public final boolean equals(Object o) {
        if ((o == null) || !(o instanceof Wager)) {
            return false;
        }
        Wager b = (Wager) o;
        return (category == b.category) &&
                (kind == b.kind) &&
                (stake == b.stake) &&
                (pot == b.pot);
    }

    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal wagers get equal hashes; pot
        // adds only its remainder modulo 31.
        return (int) (31L * stake +
                31L * 31 * category +
                31L * 31 * 31 * kind +
                pot % 31L);
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        String category;
        switch (this.category) {
            case 1:
                category = "RM";
                break;
            case 0:
                category = "PM";
                break;
            default:
                category = "Invalid category name!!";
                break;
        }
        buf.append(category).append(',').append(' ');
        String type;
        switch (kind) {
            case 0:
                type = "L";
                break;
            case 1:
                type = "PL";
                break;
            case 2:
                type = "NL";
                break;
            default:
                type = "Invalid type name!!";
                break;
        }
        buf.append(type).append(' ').append(ItemList.formatChips(stake)).append('/').append(ItemList.formatChips(pot));
        return buf.toString();
    }
}
