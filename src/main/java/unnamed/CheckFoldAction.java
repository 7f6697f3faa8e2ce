/*
 * Menu entry for the combined check-or-fold choice, showing the CHECK label as its title and the
 * FOLD label as its detail. It is enabled only while the local seat's bet equals the table's
 * current bet. Performing it sends a call when the first action code is 17 and a fold otherwise.
 */
package unnamed;

final class CheckFoldAction extends MenuEntry {
    private final String checkLabel;
    private final String foldLabel;
    private final FoldAction foldAction;

    CheckFoldAction(AppController controller, FoldAction foldAction) {
        super(controller);
        this.foldAction = foldAction;
        this.checkLabel = controller.midlet.getResources().getString("CHECK");
        this.foldLabel = controller.midlet.getResources().getString("FOLD");
    }

    final String getTitle() {
        return this.checkLabel;
    }

    final String getDetail() {
        return this.foldLabel;
    }

    final boolean isEnabled(PokerTable table) {
        PlayerInfo player = table.getLocalSeat();
        boolean prev = this.changed;
        boolean current = this.setSelected(table.config.currentBet == player.bet);
        // If this entry was already marked changed and stays enabled while the fold entry is
        // selected, the fold entry is flagged as changed too.
        if (prev && current && this.foldAction.selected) {
            this.foldAction.changed = true;
        }
        return current;
    }

    final boolean perform(TableScreen screen, PokerTable table, HandAction action) {
        if (action.actions[0] == 17) {
            TableScreen.sendCallFor(screen);
        } else {
            TableScreen.sendFold(screen);
        }
        return true;
    }
}
