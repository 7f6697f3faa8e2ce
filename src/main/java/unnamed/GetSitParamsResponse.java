package unnamed;

public final class GetSitParamsResponse implements RoundEventHandler {
    /**
     * The minimum buyin amount allowed
     */
    public long minBuyin;
    /**
     * The maximum buyin amount allowed
     */
    public long maxBuyin;
    /**
     * The amount available for buyin
     */
    public long available;

    public GetSitParamsResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        // Three longs in fixed order: min buyin, max buyin, available. There is no result byte.
        try {
            minBuyin = in.readLong();
            maxBuyin = in.readLong();
            available = in.readLong();
        } catch( Throwable ex ) {
            // A short message surfaces as ProtocolException with the read error's message.
            throw new ProtocolException( ex.getMessage() );
        }
    }

    public final void handle( AppController game ) {
        // Delivered only to the active table; otherwise it is discarded.
        if( game.model.lobby.table != null ) {
            game.model.lobby.table.enqueue( this );
        }
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "[GET SIT PARAMS, min buyin: " ).append( ItemList.formatChips( minBuyin ) );
        buf.append( ", max buyin: " ).append( ItemList.formatChips( maxBuyin ) );
        buf.append( ", available: " ).append( ItemList.formatChips( available ) );
        buf.append( "]" );
        return buf.toString();
    }
}
