package unnamed;

/**
 * Pot-sized bet or raise. lastBet holds the last current bet seen; the title reads as a
 * bet only when that is 0, so the initial -1 shows the raise label.
 */
final class BetAction extends MenuEntry {
    private final String betLabel;
    private final String raiseLabel;
    private long lastBet = -1L;

    BetAction(AppController controller) {
        super(controller);
        this.betLabel = controller.midlet.getResources().getString("BET");
        this.raiseLabel = controller.midlet.getResources().getString("RAISE");
    }

    final String getTitle() {
        return this.lastBet == 0L ? this.betLabel : this.raiseLabel;
    }

    final String getDetail() {
        return "POT";
    }

    final boolean isEnabled(PokerTable table) {
        PlayerInfo player = table.getLocalSeat();
        // Needs a non-zero limit type and a stack larger than the amount still owed to call.
        boolean canAfford = table.category.kind != 0 && player.stack > table.config.currentBet - player.bet;
        boolean available = this.setSelected(canAfford);
        if (this.selected) {
            if (available) {
                this.lastBet = table.config.currentBet;
            } else if (table.config.currentBet != this.lastBet) {
                this.changed = false;
                this.lastBet = table.config.currentBet;
                available = true;
            }
        }
        return available;
    }

    final boolean perform(TableScreen screen, PokerTable table, HandAction action) {
        byte[] moves = action.actions;
        // Sends only for moves 24 or 25, and only if the current bet is unchanged since isEnabled
        // recorded it.
        if (moves.length > 1 && (moves[1] == 24 || moves[1] == 25) && table.config.currentBet == this.lastBet) {
            PlayerInfo player = table.getLocalSeat();
            // Example: current bet 20, pot 50, own bet 10, stack 500 gives 20 - 10 + 70 = 80,
            // capped at 510. Amounts outside fromSum..toSum send nothing.
            long amount = Math.min(this.lastBet - player.bet + (table.config.currentBet + table.config.pot), player.stack + player.bet);
            if (amount >= action.fromSum && amount <= action.toSum) {
                this.context.commandQueue.addListener(new TableCommand(moves[1], amount));
                action.sent = true;
                return true;
            }
        }
        return false;
    }
}
