package unnamed;

/**
 * Immutable record of one showdown entry. toString prints seat/handKind/handValue, then the amount
 * formatted as chips.
 */
public final class ShowdownEntry {

    public final byte seat;
    public final byte handKind;
    public final int handValue;
    public final long amount;

    public ShowdownEntry(byte seat, byte handKind, int handValue, long amount) {
        this.seat = seat;
        this.handKind = handKind;
        this.handValue = handValue;
        this.amount = amount;
    }

    public final String toString() {
        return this.seat + "/" + this.handKind + "/" + this.handValue + " - " + ItemList.formatChips(this.amount);
    }
}
