/*
 * Provides the call entry of the action menu, whose detail shows either the amount to call or the
 * blind label. isEnabled works out the amount from the table and caches it with the current bet.
 * perform sends the call only when the hand's first action code is 16 and the table still matches
 * that cache, so a call is never sent for figures other than those last cached.
 */
package unnamed;

final class CallAction extends MenuEntry {
    private long lastAmount = 0;
    private long lastBet = -1;
    private boolean blindMode;
    private final String callLabel;
    private final String blindLabel;

    CallAction( AppController game ) {
        super( game );
        callLabel = game.midlet.getResources().getString( "CALL" );
        blindLabel = game.midlet.getResources().getString( "BLIND" );
    }

    final String getTitle() {
        return callLabel;
    }

    final String getDetail() {
        if( blindMode ) {
            return blindLabel;
        }
        return ItemList.formatChipsShort( lastAmount );
    }

    final boolean isEnabled( PokerTable table ) {
        PlayerInfo player = table.getLocalSeat();
        boolean enabled = setSelected( table.config.currentBet > player.bet );

        long callBet = table.config.currentBet - player.bet;

        // The amount is capped by the stack: with a current bet of 100, an own bet of 40 and a
        // stack of 50, callBet is 60 but amount is 50.
        long amount = Math.min( player.stack, callBet );
        if( selected ) {
            // Blind label applies preflop (state 1) when the current bet equals the category's
            // big blind (pot).
            blindMode = ( table.config.state == 1 ) && ( table.config.currentBet == table.category.pot );
            if( enabled ) {
                lastBet = table.config.currentBet;
                lastAmount = amount;
            } else {
                // if the amounts need to be redisplayed and they've changed
                // on a disabled button, its ok to be enabled briefly

                if( table.config.currentBet != lastBet || amount != lastAmount ) {
                    // Clearing changed and forcing enabled to true lets the new figures be cached
                    // and reported for this pass.
                    changed = false;
                    lastBet = table.config.currentBet;
                    lastAmount = amount;
                    enabled = true;
                }
            }
        }
        return enabled;
    }

    final boolean perform( TableScreen tableScreen, PokerTable table, HandAction hand ) {
        // Acts only on action code 16, and only while the bet and amount still equal the values
        // isEnabled cached; otherwise it returns false and sends nothing.
        if( hand.actions[ 0 ] == 16 ) {
            PlayerInfo player = table.getLocalSeat();
            long callBet = table.config.currentBet - player.bet;
            long amount = Math.min( player.stack, callBet );
            if( table.config.currentBet == lastBet && amount == lastAmount ) {
                TableScreen.sendCallFor( tableScreen );
                return true;
            }
        }
        return false;
    }
}
