package unnamed;

/**
 * A tuple with a name and a monetary amount.
 */
public final class NamedAmount {
    /**
     * The name.
     */
    public final String name;
    /**
     * Private, so it is visible only through toString.
     */
    private final long amount;

    /**
     * Constructs a new tuple with the given name and amount.
     * @param name the name
     * @param amount the amount
     */
    public NamedAmount( String name, long amount ) {
        this.name = name;
        this.amount = amount;
    }

    /**
     * Returns the name-amount pair as a string.
     */
    public final String toString() {
        // The name, one space, then the chip text from ItemList.formatChips.
        return name + " " + ItemList.formatChips( amount );
    }
}
