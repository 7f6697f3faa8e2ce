package unnamed;

/**
 * Immutable record of one table command. toString prints type/subType/position, then the amount
 * formatted as chips.
 */
public final class TableCommandInfo {

    public final byte type;
    public final byte subType;
    public final int position;
    public final long amount;

    public TableCommandInfo(byte type, byte subType, int position, long amount) {
        this.type = type;
        this.subType = subType;
        this.position = position;
        this.amount = amount;
    }

    public final String toString() {
        return this.type + "/" + this.subType + "/" + this.position + " - " + ItemList.formatChips(this.amount);
    }
}
