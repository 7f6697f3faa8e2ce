/*
 * Menu entry that offers a bet or raise of one fixed step for the local seat and queues the
 * matching table command. isEnabled has to run before perform. It records the table's currentBet
 * and the amount to show, which getTitle and getDetail then read. perform refuses to send once
 * currentBet has moved since that check. The step is the category pot value, doubled once
 * config.state reaches 3, and the entry is offered only while currentBet stays under four steps.
 */
package unnamed;

final class BetOrRaiseAction extends MenuEntry {

    private final String betLabel;
    private final String raiseLabel;
    /**
     * The table's currentBet at the last check. Zero makes the title BET.
     */
    private long lastBet = -1;
    /**
     * Chips the local seat would put in, as recorded at the last check and shown by getDetail.
     */
    private long lastBetAmount = 0;

    BetOrRaiseAction(AppController app) {
        super(app);
        this.betLabel = app.midlet.getResources().getString("BET");
        this.raiseLabel = app.midlet.getResources().getString("RAISE");
    }

    final String getTitle() {
        // Only a recorded bet of 0 gives BET; the initial -1 and any positive bet give RAISE.
        if (lastBet == 0) return betLabel;
        return raiseLabel;
    }

    final String getDetail() {
        return ItemList.formatChipsShort(lastBetAmount);
    }

    final boolean isEnabled(PokerTable table) {
        boolean bet = false;
        long faceValue = 0;
        PlayerInfo seat = table.getLocalSeat();
        
        if (table.category.kind == 0) {
            faceValue = table.category.pot;
            if (table.config.state >= 3) faceValue <<= 1;
            long localBet = table.config.currentBet - seat.bet;
            // Example: pot 10 in state 3 gives a step of 20, so the entry is offered while
            // currentBet is below 80 and the stack exceeds the call.
            if (table.config.currentBet < (4 * faceValue)
                    && seat.stack > localBet)
                bet = true;
        }

        // The value returned by setSelected replaces the computed flag, and the recorded bet and
        // amount are refreshed only while selected is set.
        bet = setSelected(bet);
        if (selected) {
            // The amount is the call plus one step, capped at the stack: currentBet 40, step 20
            // and seat bet 10 give 50 unless the stack is smaller.
            long betVal = Math.min(seat.stack, table.config.currentBet + faceValue - seat.bet);
            if (!bet) {
                // When the entry is off but the bet or amount moved, changed is cleared and true
                // is returned once for the new values.
                if (table.config.currentBet != lastBet || lastBetAmount != betVal) {
                    changed = false;
                    lastBet = table.config.currentBet;
                    lastBetAmount = betVal;
                    bet = true;
                }
            } else {
                lastBet = table.config.currentBet;
                lastBetAmount = betVal;
            }
        }

        return bet;
    }

    final boolean perform(TableScreen screen, PokerTable table, HandAction action) {
        byte[] code = action.actions;
        // 24 and 25 are the bet and raise action codes
        if ((code.length <= 1) || (code[1] != 24 && code[1] != 25)) {
            return false;
        }

        // The action is rejected if the bet moved after the last isEnabled check, so the amount
        // last shown matches the table state.
        if (table.config.currentBet != this.lastBet) return false;
        TableCommand tableCommand = new TableCommand(code[1], 0);
        this.context.commandQueue.addListener(tableCommand);
        action.sent = true;
        return true;
    }

}
