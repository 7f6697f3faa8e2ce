package unnamed;

/**
 * A money balance split into the part that is free and the part held at a table.
 */
public final class MoneyAccount {
    public long available;
    public long inUse;

    public MoneyAccount(long available) {
        this.available = available;
    }

    /**
     * Returns everything held at a table to the free balance.
     */
    public final void releaseAll() {
        available += inUse;
        inUse = 0;
    }

    /**
     * Moves sum from the free balance to the held part.
     */
    public final void useSum(long sum) {
        available -= sum;
        inUse += sum;
    }

    public final void setAvailable(long available) {
        this.available = available;
    }

    /**
     * Sets the held part, e.g. to the own stack at the table.
     */
    public final void setAmount(long amount) {
        this.inUse = amount;
    }

    public final String toString() {
        return "available " + ItemList.formatChips(available) + ", in use " + ItemList.formatChips(inUse);
    }
}
