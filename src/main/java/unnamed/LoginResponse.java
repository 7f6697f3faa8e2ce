/*
 * Parses a login reply and records its outcome in the user account if that account is still
 * waiting for one. The message carries a username and a result byte. Only on result 0 does it
 * continue with the table id, play and real money, the best pot, a best-hand rank followed by five
 * card bytes unless the rank is -1, and an optional UTF-8 update text behind a boolean flag.
 * handle turns success into money accounts and a LoginResult and failure into a LoginFailedResult,
 * then clears the pending flag.
 */
package unnamed;

public final class LoginResponse implements RoundEventHandler {
    private String username;
    private byte result;
    private long tableId;
    private long playMoney;
    private long realMoney;
    private long bestPot;
    private byte bestHandRank;
    private byte[] bestHand;
    private String updates;

    /**
     * Static and needs no parsed reply; it is also used by toString, and any unlisted code gives
     * "Unrecognized result".
     */
    public static String describeResult( byte loginResult ) {
        switch( loginResult ) {
            case 0:
                return "OK";
            case -1:
                return "Internal error";
            case 2:
                return "Invalid username";
            case 3:
                return "Invalid password";
            case 14:
                return "Invalid version";
            case 13:
                return "Invalid language";
            case 15:
                return "Already logged in";
            default:
                return "Unrecognized result";
        }
    }

    public LoginResponse( byte[] message ) throws ProtocolException {
        DataReader in = new DataReader();
        in.setData( message );
        try {
            username = in.readString();
            result = in.readByte();
            if( result == 0 ) {
                tableId = in.readLong();
                playMoney = in.readLong();
                realMoney = in.readLong();
                bestPot = in.readLong();
                bestHandRank = in.readByte();
                // For rank -1 no card bytes are read and bestHand stays null.
                if( bestHandRank != -1 ) {
                    bestHand = new byte[ 5 ];
                    for( int i = 0; i < bestHand.length; i++ ) {
                        bestHand[ i ] = in.readByte();
                    }
                }
                // Without the flag, updates stays null, and toString then prints it as "null".
                boolean updatesAvailable = in.readBoolean();
                if( updatesAvailable ) {
                    updates = in.readUtf8();
                }
            }
        } catch( Throwable ex ) {
            throw new ProtocolException( ex.getMessage() );
        }
    }

    /**
     * Stores the login result in the user account if a login is pending.
     * @param context
     */
    public final void handle( AppController context ) {
        UserAccount account = context.model.account;
        // A reply that arrives with no login pending is ignored, so a second reply can't overwrite
        // a stored result.
        if( account.loginPending ) {
            if( result == 0 ) {
                account.username = username;
                account.playMoneyAccount = new MoneyAccount( playMoney );
                account.realMoneyAccount = new MoneyAccount( realMoney );
                account.bestPot = bestPot;
                account.bestHand = bestHand;
                account.loginResult = new LoginResult( tableId, updates );
            } else {
                account.loginResult = new LoginFailedResult( result );
            }
            // Cleared after either branch, so only the first reply for each pending login is
            // applied.
            account.loginPending = false;
        }
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "[LOGIN" );
        buf.append( ", username: \"" ).append( this.username ).append( "\"" );
        String s = describeResult( result );
        buf.append( ", result: " ).append( s );
        if( result == 0 ) {
            buf.append( ", table: " ).append( tableId );
            buf.append( ", total play money: " );
            buf.append( ItemList.formatChips( playMoney ) );
            buf.append( ", total real money: " );
            buf.append( ItemList.formatChips( realMoney ) );
            buf.append( ", best pot: " );
            buf.append( ItemList.formatChips( bestPot ) );
            // The same -1 check as in parsing keeps this loop away from a null bestHand.
            if( bestHandRank != -1 ) {
                buf.append( ", bestHand: " );
                for( int i = 0; i < bestHand.length; i++ ) {
                    buf.append( ByteFormat.format( bestHand[ i ] ) );
                    if( i < bestHand.length - 1 ) {
                        buf.append( ',' );
                    }
                }
            }
            buf.append( ", updates: \"" );
            buf.append( updates ).append( '"' );
        }
        buf.append( ']' );
        return buf.toString();
    }
}
