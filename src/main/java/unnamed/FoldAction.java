/*
 * Provides the fold entry of the action menu. It has a title but no detail, and it is enabled only
 * while the current bet exceeds the local seat's bet. Performing it always sends a fold and
 * reports success.
 */
package unnamed;

final class FoldAction extends MenuEntry {
    private final String label;

    FoldAction( AppController game ) {
        super( game );
        label = game.midlet.getResources().getString( "FOLD" );
    }

    final String getTitle() {
        return label;
    }

    final String getDetail() {
        return null;
    }

    final boolean isEnabled( PokerTable table ) {
        PlayerInfo player = table.getLocalSeat();
        return setSelected( table.config.currentBet > player.bet );
    }

    final boolean perform( TableScreen tableScreen, PokerTable table, HandAction hand ) {
        TableScreen.sendFold( tableScreen );
        return true;
    }
}
