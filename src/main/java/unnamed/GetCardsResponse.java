/*
 * Parses a reply that carries exactly two card bytes and queues it on the active table, dropping
 * it when no table is active.
 */
package unnamed;

public final class GetCardsResponse implements RoundEventHandler {
    /**
     * The two cards
     */
    public byte cards[];

    public GetCardsResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        try {
            cards = new byte[ 2 ]; 
            // Any Throwable raised while reading is rewrapped as a ProtocolException that keeps
            // its message.
            for (int i = 0; i < cards.length; i++){
                cards[i] = in.readByte();
            }
        } catch( Throwable ex ) {
            throw new ProtocolException( ex.getMessage() );
        }
    }

    public final void handle( AppController game ) {
        if( game.model.lobby.table != null ) {
            game.model.lobby.table.enqueue( this );
        }
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        // Reads both entries directly; the constructor always allocates two when it returns
        // normally.
        buf.append( "[GET CARDS, [" ).append( ByteFormat.format( cards[ 0 ] ) ).append( ',' ).append(
                ByteFormat.format( cards[ 1 ] ) ).append( ']' );
        return buf.toString();
    }
}
