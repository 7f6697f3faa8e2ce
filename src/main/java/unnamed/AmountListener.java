package unnamed;

/**
 * A listener that receives a monetary <code>amount</code>.
 */
public interface AmountListener {
    /**
     * Invoked with an amount.
     * @param amount the amount
     */
    public void onAmount( long amount );
}
