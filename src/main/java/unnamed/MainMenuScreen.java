/*
 * Main menu screen. On show it fills in the account's best-hand cards, chip balance, best pot and
 * user name. It also runs a softkey state machine: 0 is the plain menu, 1 waits for the lobby's
 * game modes, 2 is the exit confirmation, and 3 shows controls 116, 117 and 96 and makes the
 * screen modal. getMessageFor turns softkey and menu commands into state changes or the name of
 * the next screen. onHide and onReady save and restore the focused panel id in the model under the
 * screen's name.
 */
package unnamed;

public final class MainMenuScreen extends BaseScreen {
    /**
     * Indexes buttonLayout and must stay within 0–3.
     */
    private int menuState;
    /**
     * Panel taken out of focus by states 2 and 3 and handed back to setPanel by state 0.
     */
    private TableWidget savedDialog;
    /**
     * Control ids of the five card views that show the best hand, in hand order.
     */
    private static final int[] iconIds = new int[]{171, 172, 173, 174, 175};
    private PlayerSlot[][][] buttonLayout;

    public MainMenuScreen(AppController app) {
        super(app, "mainmenu");
        // Two item lists per state: 0 Select(-6) and Exit(-1), 1 none and Cancel(-4), 2 Yes(-3)
        // and No(-2), 3 none and Back(-5). The negative codes come back through getMessageFor.
        this.buttonLayout = new PlayerSlot[][][]{{{(new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("SELECT_LABEL"), -6)}, {(
            new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("EXIT_BTN"), -1)}},
             {new PlayerSlot[0], {(new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("CANCEL"), -4)}}, {{(
                new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("YES"), -3)}, {(
                new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("NO"), -2)}}, {new PlayerSlot[0], {(
                new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("BACK"), -5)}}};
    }

    protected final void onShow() {
        this.game.model.lobby.getGameModes();
        this.setState(0);

        byte[] bestHand;
        CardView v;
        // A null best hand hides all five views; otherwise bestHand must hold at least five cards.
        if((bestHand = this.game.model.account.bestHand) == null) {
            for(int i = 0; i < 5; ++i) {
                this.game.keyHandler.findById(iconIds[i]).setVisible(false);
            }
        } else {
            for(int i = 0; i < 5; ++i) {
                (v = (CardView)this.game.keyHandler.findById(iconIds[i])).setVisible(true);
                v.setCardValue(bestHand[i]);
                // Two suit colours unless the four-colour cards option is on, as at the table.
                v.setTwoColor(!this.game.model.settings.fourColorCards);
            }
        }

        Label balance = (Label)this.game.keyHandler.findById(167);
        MoneyAccount money = this.game.model.account.playMoneyAccount;
        // The balance is play money only: available plus in-use chips, grouped for display.
        balance.setText(ItemList.formatChipsGrouped(money.available + money.inUse, false));

        Label bestPot = (Label)this.game.keyHandler.findById(169);
        long bestPotValue;
        // A best pot of zero or less hides the label instead of showing 0.
        if((bestPotValue = this.game.model.account.bestPot) > 0L) {
            bestPot.setVisible(true);
            bestPot.setText(ItemList.formatChipsGrouped(bestPotValue, false));
        } else {
            bestPot.setVisible(false);
        }

        Label userName = (Label)this.game.keyHandler.findById(165);
        userName.setText(this.game.model.account.username);
        userName.setVisible(true);
    }

    /**
     * States 2 and 3 call unfocus on the current panel and park it in savedDialog, so a panel
     * must be showing. State 0 passes savedDialog to setPanel even when it is null.
     */
    private void setState(int state) {
        this.menuState = state;
        this.setDetails(this.buttonLayout[this.menuState]);
        switch(this.menuState) {
            case 0:
                // State 0 hides both dialogs and the three state-3 controls and clears modal
                // before it refocuses the saved panel.
                this.disableMainButtons();
                this.disableSideButtons();
                this.game.keyHandler.findById(116).setVisible(false);
                this.game.keyHandler.findById(117).setVisible(false);
                this.game.keyHandler.findById(96).setVisible(false);
                this.modal = false;
                this.setPanel(this.savedDialog);
                break;
            case 1:
                this.enableMainButtons();
                this.setMainText(this.game.midlet.getResources().getString("DLOADING_LOBBY"));
                break;
            case 2:
                this.enableSideButtons();
                this.setSideText(this.game.midlet.getResources().getString("DEXIT_DLG"));
                // Parks the focused panel so that state 0 can restore it after the exit dialog.
                this.savedDialog = this.currentPanel;
                this.currentPanel.unfocus();
                this.currentPanel = null;
                break;
            case 3:
                this.game.keyHandler.findById(116).setVisible(true);
                this.game.keyHandler.findById(117).setVisible(true);
                this.game.keyHandler.findById(96).setVisible(true);
                this.modal = true;
                this.savedDialog = this.currentPanel;
                this.currentPanel.unfocus();
                this.currentPanel = null;
        }

    }

    protected final String getMessageFor(int cmd) {
        switch(cmd) {
            case -6:
                // Select forwards key 8 to the focused panel, so currentPanel must be non-null in
                // state 0.
                this.currentPanel.handleKey(8);
                break;
            case -5:
                // Back from state 3 first focuses control 159; setState(0) then applies
                // savedDialog as well.
                this.setPanel(this.game.keyHandler.findById(159));
                this.setState(0);
                break;
            case -4:
            case -2:
                this.setState(0);
                break;
            case -3:
                // Confirming exit returns "none" as the next screen name.
                return "none";
            case -1:
                this.setState(2);
                break;
            case 4:
                // Opens game types at once if the modes are loaded; otherwise it waits in state 1,
                // and getDefaultMessage navigates when they arrive.
                if(this.game.model.lobby.getGameModes() != null) {
                    return "gametypes";
                }

                this.setState(1);
                break;
            case 5:
                this.setState(3);
                break;
            case 7:
                // Clears both softkeys before sending event 1 to the MIDlet.
                this.leftMenu = null;
                this.rightMenu = null;
                this.game.midlet.sendEvent((byte)1, null);
                break;
            case 8:
                return "help";
            case 9:
                return "options";
        }

        return null;
    }

    protected final void onUnhandledKey(int key) {
        // Key 8 acts as Back in state 3 and sets the override text "none" in state 2. Back moves
        // to state 0 first, so the second check cannot also fire.
        if(this.menuState == 3 && key == 8) {
            this.getMessageFor(-5);
        }

        if(this.menuState == 2 && key == 8) {
            this.setOverrideText("none");
        }

    }

    protected final String getDefaultMessage() {
        // A lost connection overrides every state.
        if(!this.game.model.connection.connected) {
            return "disconnected";
        } else {
            return this.menuState == 1 && this.game.model.lobby.getGameModes() != null ? "gametypes" : null;
        }
    }

    protected final void onHide() {
        // Stores null when no panel is focused, and onReady then leaves the focus unchanged.
        this.game.model.put(this.name, this.currentPanel == null ? null : new Integer(this.currentPanel.getControlId()));
    }

    protected final void onReady() {
        Integer focus;
        if((focus = (Integer)this.game.model.get(this.name)) != null) {
            this.setPanel(this.game.keyHandler.findById(focus.intValue()));
        }
    }
}
