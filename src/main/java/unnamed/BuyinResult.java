/*
 * Holds the server's answer to a buy-in, made of a result code, a seat and a sum. toString turns
 * the known codes into text.
 */
package unnamed;

public final class BuyinResult {

    public byte resultCode;
    public byte seat;
    private long sum;

    BuyinResult(byte resultCode, byte seat, long sum) { 
        this.resultCode = resultCode; 
        this.seat = seat;
        this.sum = sum;
    }

    public final long getSum() { return sum; }
    
    public final String toString() {
        StringBuffer result = new StringBuffer();
        result.append(resultCode == 0 ? "OK" 
            : resultCode == 23 ? "Above buyin"
            : resultCode == 24 ? "Below buyin"
            : resultCode == 25 ? "Can't rebuy while you play"
            : resultCode == 22 ? "Not enough money"
            : resultCode == -1 ? "Internal error"
            : "Unrecognized result");

        // Seat and sum are added only for code 0, with the sum formatted as chips.
        if (resultCode == 0)
            result.append(", seat: ").append(seat).append(", sum: ").append(ItemList.formatChips(sum));
        result.append(']');

        return result.toString();
    }
}
