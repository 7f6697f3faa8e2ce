/*
 * Parses the reply to a request for more chips: a result byte, followed by the added amount only
 * when the result is 0. handle forwards the parsed reply to the active table's queue, and toString
 * names the result codes it knows.
 */
package unnamed;

public final class GetMoreMoneyResponse implements RoundEventHandler {
    public byte result;
    public long addedAmount;

    public GetMoreMoneyResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        try {
            result = in.readByte();
            // The amount is read only on success, so for any other result addedAmount stays 0.
            if( result == 0 ) {
                addedAmount = in.readLong();
            }
        } catch( Throwable ex ) {
            throw new ProtocolException( ex.getMessage() );
        }
    }

    public final void handle( AppController game ) {
        // Dropped without effect when no table is active.
        if( game.model.lobby.table != null ) {
            game.model.lobby.table.enqueue( this );
        }
    }

    public final String toString() {
        String res = "[GET MORE MONEY: result=";
        switch( result ) {
            case 0:
                res += "OK";
                break;
            case -1:
                res += "Internal error";
                break;
            case 18:
                res += "Enough money already";
                break;
            case 19:
                res += "Asked too soon";
                break;
            default:
                res += "Unrecognized result";
                break;
        }
        // The amount is appended only on success; for result 0 the text reads "OK, added "
        // followed by formatChips of the amount.
        if( result == 0 ) {
            res += ", added " + ItemList.formatChips( addedAmount );
        }
        res += "]";
        return res;
    }
}
