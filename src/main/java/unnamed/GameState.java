/*
 * Holds a table's round state as public fields, with toString as its only logic, which renders
 * them as multi-line debug text.
 */
package unnamed;

public final class GameState {
    public long tableId;
    public long roomId;
    public String roomName;
    public long gameMode;
    public int playerCount;
    public byte intervalFirst;
    public byte intervalSecond;
    public byte intervalThird;
    public byte state;
    public byte dealerSeat;
    public long currentBet;
    public long pot;
    public byte boardCards[];
    public byte activeSeat;

    /**
     * Returns a multi-line description of the state
     */
    public final String toString() {
        StringBuffer result = new StringBuffer();
        // Lines are separated by CR LF.
        String br = "\r\n";
        result.append( "Room: " ).append( roomId );
        result.append( '/' ).append( roomName );
        result.append( "  Table: " ).append( tableId );
        result.append( "  Game mode: " ).append( gameMode );
        result.append( br );
        result.append( "Intervals: " ).append( intervalFirst ).append( '/' ).append( intervalSecond ).append( '/' )
                .append( intervalThird ).append( br );

        String s;
        // State codes 0 to 5 print as WAITING, PREFLOP, FLOP, TURN, RIVER and SHOWDOWN; any other
        // value prints INVALID STATE.
        switch( state ) {
            case 1:
                s = "PREFLOP";
                break;
            case 2:
                s = "FLOP";
                break;
            case 3:
                s = "TURN";
                break;
            case 4:
                s = "RIVER";
                break;
            case 0:
                s = "WAITING";
                break;
            case 5:
                s = "SHOWDOWN";
                break;
            default:
                s = "INVALID STATE";
                break;
        }
        result.append( s ).append( br );
        result.append( '[' );
        // Cards go inside brackets, separated by single spaces with no trailing space; three cards
        // print as [a b c], a null array as [null] and an empty one as [].
        if( boardCards != null ) {
            for( int i = 0; i < boardCards.length; i++ ) {
                result.append( ByteFormat.format( boardCards[ i ] ) );
                if( i < boardCards.length - 1 ) {
                    result.append( ' ' );
                }
            }
        } else {
            result.append( "null" );
        }
        result.append( ']' );
        result.append( br );
        // Pot and current bet are formatted through ItemList.formatChips, while the seat numbers
        // are printed as raw bytes.
        result.append( "Dealer: " ).append( dealerSeat ).append( "  Pot: " ).append( ItemList.formatChips( pot ) );
        result.append( "  Curbet: " ).append( ItemList.formatChips( currentBet ) );
        result.append( "  Active: " ).append( activeSeat );
        return result.toString();
    }
}
