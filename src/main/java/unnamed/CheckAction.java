/*
 * Menu entry for the check action: its title is the CHECK resource string, and isEnabled selects
 * it only when the local seat's bet equals the table's current bet.
 */
package unnamed;

final class CheckAction extends MenuEntry {
    private final String checkLabel;

    CheckAction(AppController app) {
        super(app);
        checkLabel = app.midlet.getResources().getString("CHECK");
    }

    final String getTitle() {
        return checkLabel;
    }

    final String getDetail() {
        return null;
    }

    final boolean isEnabled(PokerTable table) {
        PlayerInfo player = table.getLocalSeat();
        return setSelected(table.config.currentBet == player.bet);
    }

    final boolean perform(TableScreen screen, PokerTable table, HandAction action) {
        // Only when the first offered action is 17 does it send the call through TableScreen;
        // otherwise it returns false.
        if(action.actions[0] == 17) {
            TableScreen.sendCallFor(screen);
            return true;
        }
        return false;
    }
}
