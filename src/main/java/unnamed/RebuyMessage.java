/*
 * Decodes a rebuy reply into a BuyinResult and queues itself on the open table; it is dropped when
 * no table is open. Any read failure becomes a ProtocolException.
 */
package unnamed;

public final class RebuyMessage implements RoundEventHandler {
    public BuyinResult rebuyResult;

    public RebuyMessage(byte[] data) throws ProtocolException {
        DataReader dr;
        (dr = new DataReader()).setData(data);

        try {
            byte result;
            byte seat = -1;
            long totalBuyin = 0L;
            // The seat and total buy-in follow only a 0 result byte; for any other result the seat
            // stays -1 and the total 0.
            if((result = dr.readByte()) == 0) {
                seat = dr.readByte();
                totalBuyin = dr.readLong();
            }

            this.rebuyResult = new BuyinResult(result, seat, totalBuyin);
        } catch(Throwable e) {
            throw new ProtocolException(e.getMessage());
        }
    }

    public final void handle(AppController app) {
        // With no table open, the reply is discarded.
        if(app.model.lobby.table != null) {
            app.model.lobby.table.enqueue(this);
        }

    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[");
        sb.append("REBUY, ");
        sb.append("result: ").append(this.rebuyResult);
        sb.append("]");
        return sb.toString();
    }
}
