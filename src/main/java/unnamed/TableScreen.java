/*
 * Renders a poker table and turns the player's keys and softkeys into commands on the game's
 * command queue: TableCommand for table actions, SitMessage to join a seat, and
 * GetMoreMoneyMessage for play money. getDefaultMessage runs on each refresh. It drains the
 * table's event queue, calls refreshControls (which calls updateSeats and then applyEvents), and
 * moves the uiState machine forward as server replies arrive. Input reaches the screen through
 * getMessageFor, which takes the negative index values of softkey items and the positive codes of
 * widgets, and through onUnhandledKey, which takes raw key codes for the current state. setUiState
 * builds the menus and forms for each state. onShow must run before all of these, because it binds
 * the table and every widget field.
 */
package unnamed;

import java.util.Vector;

public final class TableScreen extends BaseScreen {
    /**
     * Looked up by id in onShow and typed only as TableWidget. Visibility is all this screen
     * changes on them.
     */
    private TableWidget holeCardsC, holeCardsD, playNowButton;
    private InTurnPanel seatMenu;
    private Label potLabel;
    private ChipsDisplay tableView;
    private MultilineItem resultView;
    /**
     * timerView is the result bar whose height the ShowdownAnimation shrinks and grows. wonPicture
     * is shown beside the result text only when the local player won.
     */
    private PictureArea wonPicture, adPicture, timerView;
    /**
     * Built in onShow. The index of each item is the negative code that getMessageFor receives
     * when the item is picked.
     */
    private PlayerSlot standUpItem, rebuyItem, leaveItem, optionsItem, helpItem;
    /**
     * One layout per seat, rebuilt in each onShow from config.playerCount. Index i matches
     * table.seats[i] and table.seatBets[i].
     */
    private TableLayout[] seats;
    private CardView[] boardCards;
    private CardView holeCardsA, holeCardsB;
    /**
     * Countdown shown together with the raise form. While it is visible, applyEvents copies the
     * active ActionTimer into it.
     */
    private TimerTicks raiseTimer;
    private TurnButton foldButton, callButton, raiseButton;

    /**
     * uiState selects the branch in getDefaultMessage and onUnhandledKey. resultBarHeight is the
     * full height of timerView, captured in onShow. returnState is the state that codes -9, -10
     * and -13 go back to.
     */
    private int uiState, resultBarHeight, returnState;
    /**
     * Carry the seat picked in chooseSeat and the confirmed amount through to the SitMessage sent
     * from state 1.
     */
    private long pendingAmount;
    private byte pendingSeat;
    /**
     * Bound from game.model.lobby.table in onShow. Nearly every method reads it, so none of them
     * may run before onShow.
     */
    private PokerTable table;

    /**
     * Fixed list of pre-action entries. The single FoldAction instance is shared with
     * CheckFoldAction. The order of this array sets the order of the slots in seatMenu.
     */
    private final MenuEntry[] actionPanels;

    /**
     * Holds the selected panels in display order, and its indexes match the slots of seatMenu.
     * refreshControls refills it, so no more than three panels can be selected at once.
     */
    private final MenuEntry[] actionSlots = new MenuEntry[3];

    /**
     * Its check mark follows settings.autoBlinds. updateItems updates it each time the seated menu
     * is built.
     */
    private SoftkeyItem autoBlindItem;

    public TableScreen(AppController game) {
        super(game, "game");
        // The list of panels is fixed at construction. Which of them show is decided each refresh
        // by isEnabled and their selected flags.
        FoldAction foldAction = new FoldAction(game);
        actionPanels = new MenuEntry[] {
            foldAction, new CheckFoldAction(game, foldAction),
            new CheckAction(game), new CallAction(game),
            new BetAction(game), new BetOrRaiseAction(game)
        };
    }

    /**
     * Returns the name of a screen to switch to ("help" or "options"), or null to stay on this
     * one. Negative codes come from softkey items and widget mappings, and codes from 14 up choose
     * a seat.
     */
    protected final String getMessageFor(int keyCode) {
        switch (keyCode) {
            // Mapped on items 97 and 98 in onShow. Passing key 8 to onUnhandledKey makes it act as
            // a confirm in whichever form is open.
            case -15: {
                onUnhandledKey(8);
                break;
            }
            // Stand-up item. The command is queued, and this screen changes no state of its own
            // here.
            case -14: {
                game.commandQueue.addListener(new TableCommand((byte) 29));
                break;
            }
            case -13:
            case -10:
            case -9: {
                // Cancel and back from the message and buy-in states return to the state saved by
                // getPlayMoney or setErrorState.
                setUiState(returnState);
                break;
            }
            // -11 is mapped on the raise slider and -12 on its edit field in setUiState state 9,
            // so the two controls keep each other in step.
            case -12:
            case -11: {
                RaiseWidget raiseWidget = (RaiseWidget) game.keyHandler.findById(144);
                XScrollbar slider = raiseWidget.slider;
                EditField field = (EditField) game.keyHandler.findById(143);

                if (keyCode == -11) {
                    // Only the control that has focus pushes its value to the other, so the field
                    // the user is typing in is never overwritten.
                    if (currentPanel == raiseWidget) {
                        field.setText(ItemList.formatChips(slider.value));
                    }
                } else {
                    if (currentPanel == field) {
                        String text = field.getText();

                        try {
                            // Example: "12" gives 1200; "12.5" gives 1200 + 50 = 1250; "12.05"
                            // gives 1205; "12." gives 1200, because the fraction is skipped when
                            // the point comes last.
                            int ind = text.indexOf(".");
                            long value;

                            // amounts are kept in cents
                            if (ind < 0) {
                                value = Long.parseLong(text) * 100;
                            } else {
                                value = Long.parseLong(text.substring(0, ind)) * 100;

                                if (ind < text.length() - 1) {
                                    String fraction = text.substring(ind + 1);
                                    long cents = Long.parseLong(fraction);

                                    // a single digit after the point means tenths
                                    if (fraction.length() == 1) {
                                        cents *= 10;
                                    }
                                    value += cents;
                                }
                            }

                            // The parsed amount is clamped to the range of the slider. Example:
                            // min 200, max 5000, text "60" gives 6000, which becomes 5000. Any
                            // parse error is swallowed, and the slider stays where it was.
                            slider.setValue(Math.max(slider.minValue, Math.min(slider.maxValue, value)));
                        } catch (Throwable e) {}
                    }
                }
                break;
            }
            // BACK or CANCEL from the buy-in, raise and waiting screens always goes to the main
            // state 0, not to returnState.
            case -8: {
                setUiState(0);
                break;
            }
            // The CLEAR softkey of the buy-in form.
            case -7: {
                clearInput();
                break;
            }
            case -6: {
                return "help";
            }
            case -5: {
                return "options";
            }
            case -4: {
                // refreshControls reads the flipped setting on its next pass to post blinds 14 and
                // 15 by itself. The menu is left open so the new check mark is seen.
                Settings options = game.model.settings;
                options.setAutoBlinds(!options.autoBlinds);
                rightMenu.setMenuShown(true);
                break;
            }
            // Leave item. Leaving the screen happens later, when processQueue in getDefaultMessage
            // reports it.
            case -3: {
                game.commandQueue.addListener(new TableCommand((byte) 31));
                break;
            }
            // Rebuy item: opens the rebuy amount form, state 7.
            case -2: {
                setUiState(7);
                break;
            }
            // Does nothing unless seated. With chips behind, command 28 is queued. With an empty
            // stack, the rebuy form opens instead.
            case 25: {
                PlayerInfo seat = this.table.getLocalSeat();

                if (seat != null) {
                    if (seat.stack > 0) {
                        game.commandQueue.addListener(new TableCommand((byte) 28));
                    } else {
                        setUiState(7);
                    }
                }
                break;
            }
            // Codes 26 to 28 reach the same send helpers as the keys 49 to 51. Those helpers check
            // only that a request exists, not its sent flag.
            case 26: {
                sendFold();
                break;
            }
            case 27: {
                sendCallFor();
                break;
            }
            case 28: {
                sendRaise();
                break;
            }
            // Opens the play-money request. getPlayMoney records the current state so cancel can
            // go back to it.
            case 29: {
                getPlayMoney();
                break;
            }
            case 33: {
                PlayerInfo seat = this.table.getLocalSeat();

                // Only a seat in state 4 sends 37, and state 2 is set locally without
                // waiting for the server.
                if (seat != null && seat.state == 4) {
                    game.commandQueue.addListener(new TableCommand((byte) 37));
                    seat.state = 2;
                }
                break;
            }
            default: {
                // commands from 14 on pick a seat to join
                if (keyCode >= 14 &&
                    keyCode < 14 + game.model.lobby.table.config.playerCount)
                {
                    chooseSeat((byte) (keyCode - 14));
                }
                break;
            }
        }

        return null;
    }

    /**
     * Always sends command 13 (fold), whatever the pending request lists. Marking it sent hides the
     * action buttons and blocks a resend on the next refresh.
     */
    private void sendFold() {
        // Does nothing when no action request is waiting.
        HandAction ph = game.model.lobby.table.pendingRequest;

        if (ph != null) {
            game.commandQueue.addListener(new TableCommand((byte) 13));
            ph.sent = true;
        }
    }

    /**
     * Sends whatever the first listed action is (call, check, blind or show) with no amount, then
     * marks the request sent so the buttons hide.
     */
    private void sendCallFor() {
        HandAction ph = game.model.lobby.table.pendingRequest;

        if (ph != null) {
            game.commandQueue.addListener(new TableCommand(ph.actions[0]));
            ph.sent = true;
        }
    }

    /**
     * Either sends at once or opens the amount slider (state 9). With command 36 or limit kind 0 no
     * amount is chosen and 0 is sent, and for 36 the local seat is marked state 4 at once.
     */
    private void sendRaise() {
        // Does nothing unless the request lists a second action, because that action is the one
        // sent.
        HandAction ph = table.pendingRequest;

        if (ph != null && ph.actions.length > 1) {
            if (ph.actions[1] == 36 ||
                game.model.lobby.table.category.kind == 0)
            {
                game.commandQueue.addListener(new TableCommand(ph.actions[1], 0));
                ph.sent = true;

                if (ph.actions[1] == 36) {
                    table.getLocalSeat().state = 4;
                }
            } else if (ph.fromSum - table.config.currentBet >= table.getLocalSeat().bet + table.getLocalSeat().stack) {
                game.commandQueue.addListener(new TableCommand(ph.actions[1], ph.fromSum));
                ph.sent = true;
            } else {
                setUiState(9);
            }
        }
    }

    /**
     * Handles raw key codes by uiState. States with no case here (2, 3, 5, 8, 10) ignore keys. Key
     * 8 is the confirm key, and it also arrives through code -15.
     */
    protected final void onUnhandledKey(int keyCode) {
        switch (uiState) {
            case 0: {
                // Seated: the action keys 49, 50 and 51, which onShow assigns to the fold, call
                // and raise buttons. Not seated: digit keys 48 to 57 choose seats 0 to 9, and
                // chooseSeat checks the range and that the seat is empty.
                if (table.isSeated()) {
                    HandAction ph = table.pendingRequest;

                    if (keyCode == 49) {
                        // The !sent check stops a second command if the key is pressed again
                        // before the server answers.
                        if (ph != null && !ph.sent) {
                            sendFold();
                        }
                    } else if (keyCode == 50) {
                        if (ph != null && !ph.sent) {
                            sendCallFor();
                        }
                    } else if (keyCode == 51) {
                        if (ph != null && !ph.sent && (ph.actions.length > 1)) {
                            sendRaise();
                        }
                    }
                } else if (keyCode >= 48 && keyCode <= 57) {
                    chooseSeat((byte) (keyCode - 48));
                }
                break;
            }

            case 7:
            case 1: {
                // Confirms the amount typed in field 130. It is shared by the join form (1) and
                // the rebuy form (7).
                if (keyCode == 8) {

                    // Stays 0 when parsing fails, so a bad entry is sent as a zero amount.
                    long value = 0;
                    String text = ((EditField) game.keyHandler.findById(130)).getText();

                    try {
                        long parsed;
                        text = text.trim();

                        if (text == null || text == "") {
                            parsed = 0;
                        } else {
                            // Examples: "25" gives 2500, "25.5" gives 2550, "25.05" gives 2505,
                            // and "25." gives 2500. A fraction of three or more digits adds no
                            // cents.
                            int ind = text.indexOf('.');

                            if (ind == -1) {
                                parsed = Long.parseLong(text) * 100;
                            } else {
                                parsed = Long.parseLong(text.substring(0, ind)) * 100;
                                text = text.substring(ind + 1);
                                long cents = 0;

                                if (text.length() != 0) {
                                    if (text.length() == 1) {
                                        cents = Integer.parseInt(text) * 10;
                                    } else if (text.length() == 2) {
                                        cents = (text.charAt(0) == '0') ?
                                                Integer.parseInt(text.substring(1)) :
                                                Integer.parseInt(text);
                                    }
                                }
                                parsed += cents;
                            }
                        }
                        value = parsed;
                    } catch (Throwable e) {}

                    // Join: records the chosen seat and amount on the table, sends SitMessage, and
                    // sets joinPending. getDefaultMessage then waits in state 3 for joinPending to
                    // clear and reads joinResult.
                    if (uiState == 1) {
                        pendingAmount = value;

                        PokerTable joinTable = game.model.lobby.table;
                        joinTable.requestedSeat = pendingSeat;
                        joinTable.requestedAmount = pendingAmount;
                        game.commandQueue.addListener(new SitMessage(pendingSeat, pendingAmount));
                        joinTable.joinPending = true;
                        setUiState(3);
                    } else {
                        // Rebuy: command 30 carries the amount. rebuyPending stops a second send,
                        // and state 8 waits for the reply in getDefaultMessage.
                        SeatState timer = table.timer;

                        if (!timer.rebuyPending) {
                            game.commandQueue.addListener(new TableCommand((byte) 30, value));
                            timer.rebuyPending = true;
                        }
                        setUiState(8);
                    }
                } else if (keyCode == 35) {
                    getPlayMoney();
                }
                break;
            }
            // State 4 is the error message, and confirm goes back to returnState just as its BACK
            // softkey does.
            case 4: {
                if (keyCode == 8) {
                    getMessageFor(-13);
                }
                break;
            }
            // State 6 shows the play-money result, and confirm goes back to returnState.
            case 6: {
                if (keyCode == 8) {
                    getMessageFor(-10);
                }
                break;
            }
            case 9: {
                if (keyCode == 8) {
                    // Raise confirm sends the second action with the slider value. The slider has
                    // already been clamped to fromSum..toSum by setRange and by the -12 path.
                    HandAction ph = table.pendingRequest;

                    if (ph != null) {
                        RaiseWidget raiseWidget = (RaiseWidget) game.keyHandler.findById(144);
                        XScrollbar rs = raiseWidget.slider;

                        game.commandQueue.addListener(new TableCommand(ph.actions[1], rs.value));
                        ph.sent = true;
                        setUiState(0);
                    }
                } else if (keyCode >= 48 && keyCode <= 57) {
                    EditField field = (EditField) game.keyHandler.findById(143);
                    setPanel(field);
                    field.setText("");
                    field.typeKey(keyCode);
                } else if (keyCode == 35 || keyCode == 42) {
                    RaiseWidget raiseWidget = (RaiseWidget) game.keyHandler.findById(144);
                    XScrollbar rs = raiseWidget.slider;
                    setPanel(raiseWidget);

                    rs.setValue((keyCode == 35) ? rs.maxValue : rs.minValue);
                }
                break;
            }
        }
    }

    /**
     * Remembers the current state before entering state 5. Codes -9 and -10 later return to it.
     */
    private void getPlayMoney() {
        returnState = uiState;
        setUiState(5);
    }

    /**
     * Works only while not seated, for an index inside playerCount, and for a seat that is empty.
     * With a minimum buy-in the amount form opens (1). Otherwise the screen waits in state 2, and
     * getDefaultMessage moves it to state 1 if a minimum appears.
     */
    private void chooseSeat(byte tableSeat) {
        if (!table.isSeated() && tableSeat >= 0 && tableSeat < table.config.playerCount && table.seats[tableSeat] == null) {
            pendingSeat = tableSeat;

            if (table.minBuyIn > 0) {
                setUiState(1);
            } else {
                setUiState(2);
            }
        }
    }

    /**
     * showMenu and hideMenu take false for the right menu and true for the left one, and these two
     * wrappers hide that flag.
     */
    private void showRightMenu(boolean show) {
        if (show) showMenu(false); else hideMenu(false);
    }

    private void showLeftMenu(boolean show) {
        if (show) showMenu(true); else hideMenu(true);
    }

    /**
     * Sets up the widgets and softkeys for the new state without looking at the one before.
     * Calling it again for the same state rebuilds that state's view.
     */
    private void setUiState(int uiState) {
        // uiState is stored before the switch because showBuyInForm reads it to choose
        // between items 127 and 128, so reordering these lines would show the wrong one.
        this.uiState = uiState;

        switch (uiState) {
            // Main view. The right menu becomes a popup whose hint has the table category on one
            // line and the room name and table id on the next.
            case 0: {
                showRightMenu(true);
                showLeftMenu(false);

                rightMenu.setKind((byte) 5);
                rightMenu.usePopup = true;
                rightMenu.popupDrawn = false;
                rightMenu.enableShortcuts();

                TextLayout title = new TextLayout();
                GlyphFont font = ImageCache.getInstance().getFont("white");

                title.append2(table.category.toString(), font);
                title.chunks.addElement(new TextChunk(title, title.text.length(), 1));
                title.text = title.text + '\n';
                title.append2(table.config.roomName + " #" + table.config.tableId, font);

                rightMenu.popupHint = title;
                rightMenu.popupDrawn = false;
                rightMenu.dirty = true;

                // Refills the right menu, then hides both forms and the main and side message
                // areas.
                updateItems();
                showBuyInForm(false);
                showRaiseForm(false);
                disableMainButtons();
                disableSideButtons();

                break;
            }
            case 1:
            case 7: {
                // Category 0 uses the play-money balance and any other value uses real money.
                MoneyAccount account = (table.category.category == 0) ? game.model.account.playMoneyAccount : game.model.account.realMoneyAccount;

                // Set account info labels
                ((Label) game.keyHandler.findById(124)).setText(ItemList.formatChipsGrouped(account.available, true));
                ((Label) game.keyHandler.findById(120)).setText(ItemList.formatChipsGrouped(table.minBuyIn, false));
                ((Label) game.keyHandler.findById(122)).setText(ItemList.formatChipsGrouped(table.maxBuyIn, false));
                // The same field 130 that onUnhandledKey parses when key 8 confirms.
                EditField amountField = (EditField) game.keyHandler.findById(130);

                disableMainButtons();
                disableSideButtons();
                showBuyInForm(true);
                setPanel(game.keyHandler.findById(130));

                boolean handled = false;

                // Prepopulate fields
                if (uiState == 1) {
                    // The join amount is prefilled with the largest allowed: max buy-in 2000,
                    // balance 1500 and min 500 give 1500. When even that is below the minimum, the
                    // no-money panel replaces the form.
                    long max = Math.min(table.maxBuyIn, account.available);

                    if (max < table.minBuyIn) {
                        showNotEnoughMoney();
                        handled = true;

                    } else {
                        amountField.setText(ItemList.formatChips(max));
                    }
                } else {
                    // Rebuy prefill tops the stack up to the maximum buy-in. Example: maxBuyIn
                    // 2000 and stack 800 give 1200, and available 1000 cuts it to 1000. A stack of
                    // 2500 gives -500, which is raised to 0.
                    long buyIn = table.maxBuyIn - table.getLocalSeat().stack;

                    buyIn = Math.min(buyIn, account.available);
                    buyIn = Math.max(0, buyIn);

                    // The rebuy test compares the whole balance with the minimum buy-in. The field
                    // is still filled, under the no-money panel.
                    if (account.available < table.minBuyIn) {
                        System.out.println("rebuy. no money.");
                        showNotEnoughMoney();
                        handled = true;
                    }

                    amountField.setText(ItemList.formatChips(buyIn));
                }

                showRightMenu(true);
                showLeftMenu(true);

                // The right menu is hidden when the no-money panel replaced the form, so only BACK
                // remains.
                if (!handled) {
                    rightMenu.setKind((byte) 3);
                    rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("CLEAR"), -7));
                } else {
                    showRightMenu(false);
                }
                leftMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("BACK"), -8));
                leftMenu.setKind((byte) 3);
                break;
            }

            // Join with no minimum buy-in: a waiting message with CANCEL (-8) back to state 0. No
            // message is sent from this state.
            case 2: {
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DVERIFYING_DATA"));
                showLeftMenu(false);
                showRightMenu(true);
                rightMenu.setKind((byte) 3);
                rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("CANCEL"), -8));
                break;
            }

            // Waiting for the join reply (3) or the rebuy reply (8). The form is hidden, and
            // getDefaultMessage leaves these states when the pending flag clears.
            case 3:
            case 8: {
                showBuyInForm(false);
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DVERIFYING_DATA"));
                showRightMenu(false);
                showRightMenu(true);
                break;
            }

            // Error message. The caller puts the text in with setSideText before setErrorState,
            // and BACK (-13) returns to returnState.
            case 4: {
                disableMainButtons();
                enableSideButtons();
                showLeftMenu(false);
                showRightMenu(true);
                rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("BACK"), -13));
                break;
            }

            case 5: {
                SeatState timer = game.model.lobby.table.timer;

                // timer.active guards the request, so entering state 5 again while it is still
                // outstanding sends nothing more. getDefaultMessage waits for the flag to clear.
                if (!timer.active) {
                    game.commandQueue.addListener(new GetMoreMoneyMessage());
                    timer.active = true;
                }

                setMainText(game.midlet.getResources().getString("DVERIFYING_DATA"));
                enableMainButtons();
                showBuyInForm(false);
                showLeftMenu(false);
                showRightMenu(true);
                rightMenu.setKind((byte) 3);
                rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("CANCEL"), -9));
                break;
            }

            // Shows the play-money result that getDefaultMessage put in the side text. BACK (-10)
            // returns to returnState.
            case 6: {
                disableMainButtons();
                enableSideButtons();
                showLeftMenu(false);
                showRightMenu(true);
                rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("BACK"), -10));
                break;
            }

            // Raise form. The labels show the pot, the least raise and the most raise, and the
            // slider spans fromSum to toSum and starts at fromSum.
            case 9: {
                HandAction ph = table.pendingRequest;
                showRaiseForm(true);

                ((Label) game.keyHandler.findById(138)).setText(ItemList.formatChipsGrouped(table.config.pot, false));
                ((Label) game.keyHandler.findById(139)).setText(ItemList.formatChipsGrouped(ph.fromSum, false));
                ((Label) game.keyHandler.findById(140)).setText(ItemList.formatChipsGrouped(ph.toSum, false));

                RaiseWidget raiseWidget = (RaiseWidget) game.keyHandler.findById(144);
                XScrollbar slider = raiseWidget.slider;
                slider.setRange(ph.fromSum, ph.toSum);
                slider.setValue(ph.fromSum);
                // Each slider step is half of category.pot. Example: pot 200 gives a step of 100.
                slider.step = table.category.pot / 2;
                // The slider's -11 and the field's -12 are registered under event code 9, so
                // getMessageFor copies each change across.
                slider.putMapping(9, -11);

                EditField amountField = (EditField) game.keyHandler.findById(143);

                if (game.model.lobby.table.category.pot % 200 == 0) {
                    amountField.setInputMode(1);
                } else {
                    amountField.setInputMode(3);
                }

                amountField.setText(ItemList.formatChips(ph.fromSum));
                amountField.putMapping(9, -12);
                // Focus starts on the slider, which makes the slider the side that pushes its
                // value into the field.
                setPanel(game.keyHandler.findById(144));
                showRightMenu(true);
                showLeftMenu(false);
                rightMenu.setKind((byte) 3);
                rightMenu.addItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("BACK"), -8));
                break;
            }
        }
    }

    /**
     * Builds the wanted right-menu list. When seated it is stand up, rebuy, leave, auto-blinds,
     * options and help; otherwise it is leave, options and help. The menu is rebuilt only when
     * this list differs from the current one.
     */
    private void updateItems() {
        Softkey menu = rightMenu;
        Vector items = new Vector();
        PlayerInfo player = table.getLocalSeat();

        if (player != null) {
            items.addElement(standUpItem);
            items.addElement(rebuyItem);

            // setSelected(true) disables an item: no rebuy while playing (0) or all-in (3).
            if (player.state == 0 || player.state == 3) {
                rebuyItem.setSelected(true);
            } else {
                rebuyItem.setSelected(false);
            }
        }

        // Leave is offered whether or not the player is seated.
        items.addElement(leaveItem);

        // Stand up and leave are disabled only at stage 5 with no result shown, and only for
        // state 0 or 3.
        if (player != null && table.config.state == 5 && table.resultText == null &&
            (player.state == 0 || player.state == 3))
        {
            standUpItem.setSelected(true);
            leaveItem.setSelected(true);
        } else {
            standUpItem.setSelected(false);
            leaveItem.setSelected(false);
        }

        if (player != null) {
            autoBlindItem.setChecked(game.model.settings.autoBlinds);
            items.addElement(autoBlindItem);
        }

        items.addElement(optionsItem);
        items.addElement(helpItem);
        boolean changed = false;

        // Lengths are compared first, then each item with equals, so an unchanged menu keeps its
        // selection and scroll position.
        if (items.size() != menu.items.size()) {
            changed = true;
        } else {
            for (int i = 0; i < menu.items.size(); i++) {
                if (!menu.getItem(i).equals(items.elementAt(i))) {
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            // Keeps the old selection so it can be found again after the rebuild.
            PlayerSlot selected = null;

            if (menu.items.size() > 0) {
                selected = menu.getItem(menu.getSelectedIndex());
            }

            menu.clearItems();

            for (int i = 0; i < items.size(); i++) {
                menu.addItem((PlayerSlot) items.elementAt(i));
            }
            int index = 0;

            // The default is the first item whose isFolded is false, or index 0 when there is
            // none.
            for (int i = 0; i < menu.items.size(); i++) {
                if (!menu.getItem(i).isFolded()) {
                    index = i;
                    break;
                }
            }

            // An item with the same getSeatIndex as the old selection is preferred, provided its
            // isFolded is false.
            if (selected != null) {
                for (int i = 0; i < menu.items.size(); i++) {
                    if (menu.getItem(i).getSeatIndex() == selected.getSeatIndex() && !menu.getItem(i).isFolded()) {
                        index = i;
                        break;
                    }
                }
            }

            menu.selectItem(index);
        }
    }

    /**
     * Saves the name of the selected right-menu item and the seatMenu slot in the model under this
     * screen's name. onReady reads them back. Any error is swallowed so hiding still goes on.
     */
    protected final void onHide() {
        try {
            String menuString = null;

            if (rightMenu != null && rightMenu.getSelectedIndex() != -1) {
                menuString = rightMenu.selected.getName();
            }

            game.model.put(name, new Object[] {menuString, new Integer(seatMenu.selected)});
        } catch (Throwable t) {}
    }

    /**
     * Restores what onHide saved: the menu item is matched by name, and the seatMenu slot by its
     * index.
     */
    protected final void onReady() {
        Object[] state = (Object[]) game.model.get(name);

        if (state != null) {
            if (state[0] != null) {
                String menuString = (String) state[0];
                Softkey menu = rightMenu;

                for (int i = 0; i < menu.items.size(); i++) {
                    if (((PlayerSlot) menu.items.elementAt(i)).getName().equals(menuString)) {
                        menu.selectItem(i);
                        break;
                    }
                }
            }

            seatMenu.selectSlot(((Integer) state[1]).intValue());
        }
    }

    /**
     * Binds the current table and every widget by id. It must run before refresh or input, because
     * those paths dereference the fields set here.
     */
    protected final void onShow() {
        this.table = game.model.lobby.table;
        // Rebuilt on each show, because the seat count comes from the table being shown.
        seats = new TableLayout[table.config.playerCount];

        for (int i = 0; i < table.config.playerCount; i++) {
            seats[i] = new TableLayout(this, (byte) i);
            seats[i].betChips.setModel(table);
        }

        boardCards = new CardView[5];

        // Fixed ids of the five board card views, taken in the same order as config.boardCards.
        int[] indexes = {399, 400, 401, 402, 403};

        for (int i = 0; i < boardCards.length; i++) {
            boardCards[i] = (CardView) (game.keyHandler.findById(indexes[i]));
        }

        potLabel = (Label) game.keyHandler.findById(405);
        potLabel.setVisible(true);

        tableView = (ChipsDisplay) game.keyHandler.findById(406);
        tableView.setModel(table);
        tableView.setVisible(true);

        resultView = (MultilineItem) game.keyHandler.findById(412);
        wonPicture = (PictureArea) game.keyHandler.findById(413);

        raiseTimer = (TimerTicks) game.keyHandler.findById(147);

        holeCardsA = (CardView) game.keyHandler.findById(409);
        holeCardsB = (CardView) game.keyHandler.findById(410);
        holeCardsC = game.keyHandler.findById(407);
        holeCardsD = game.keyHandler.findById(408);

        foldButton = (TurnButton) (game.keyHandler.findById(420));
        foldButton.setKeyCode(49);

        callButton = (TurnButton) (game.keyHandler.findById(421));
        callButton.setKeyCode(50);

        raiseButton = (TurnButton) (game.keyHandler.findById(422));
        raiseButton.setKeyCode(51);

        // Items 97 and 98 belong to both the buy-in form and the raise form. Event 3 on them gives
        // -15, which confirms the open form.
        game.keyHandler.findById(97).putMapping(3, -15);
        game.keyHandler.findById(98).putMapping(3, -15);

        seatMenu = (InTurnPanel) game.keyHandler.findById(416);
        playNowButton = game.keyHandler.findById(415);
        adPicture = (PictureArea) game.keyHandler.findById(411);
        timerView = (PictureArea) game.keyHandler.findById(393);

        // Used to restore the bar's length after fade-off animation
        resultBarHeight = timerView.bounds.height;
        SpriteImage adImage = table.adImage;

        if (adImage != null) {
            adPicture.setImage(new XImage(adImage));
        }

        // Hidden when the table has no ad image. applyEvents updates it later when adChanged is
        // set.
        adPicture.setVisible(adImage != null);
        UiResourceLoader strings = game.midlet.getResources();

        // These index values are the codes handled in getMessageFor: -14 stand up, -2 rebuy, -3
        // leave, -4 auto-blinds, -5 options and -6 help.
        standUpItem = new ValueItem().setTextAndIndex(strings.getString("STAND_UP"), -14);
        rebuyItem = new ValueItem().setTextAndIndex(strings.getString("REBUY"), -2);
        leaveItem = new ValueItem().setTextAndIndex(strings.getString("LEAVE"), -3);

        autoBlindItem = new SoftkeyItem();
        autoBlindItem.setTextAndIndex(strings.getString("AUTOPOSTBLIND_ON"), -4);

        optionsItem = new ValueItem().setTextAndIndex(strings.getString("OPTIONS"), -5);
        helpItem = new ValueItem().setTextAndIndex(strings.getString("HELP_BTN"), -6);

        // Widgets are filled from the table before state 0 builds its menu, so the first frame
        // already matches the table.
        refreshControls();
        setUiState(0);
    }

    /**
     * Ten rows of twenty widget ids. This screen reads none of them itself and hands the table out
     * through seatLayout.
     */
    private static final int[][] CARD_IDS = {
       {191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203, 204,
        205, 208, 206, 207, 209, 210},
       {211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 222, 223, 224,
        225, 228, 226, 227, 229, 230},
       {231, 232, 233, 234, 235, 236, 237, 238, 239, 240, 241, 242, 243, 244,
        245, 248, 246, 247, 249, 250},
       {251, 252, 253, 254, 255, 256, 257, 258, 259, 260, 261, 262, 263, 264,
        265, 268, 266, 267, 269, 270},
       {271, 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283, 284,
        285, 288, 286, 287, 289, 290},
       {291, 292, 293, 294, 295, 296, 297, 298, 299, 300, 301, 302, 303, 304,
        305, 308, 306, 307, 309, 310},
       {311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 322, 323, 324,
        325, 328, 326, 327, 329, 330},
       {331, 332, 333, 334, 335, 336, 337, 338, 339, 340, 341, 342, 343, 344,
        345, 348, 346, 347, 349, 350},
       {351, 352, 353, 354, 355, 356, 357, 358, 359, 360, 361, 362, 363, 364,
        365, 368, 366, 367, 369, 370},
       {371, 372, 373, 374, 375, 376, 377, 378, 379, 380, 381, 382, 383, 384,
        385, 388, 386, 387, 389, 390},
    };

    /**
     * Card values 53 and 54 hide the view. Any other value is drawn, two-colour unless the
     * fourColorCards setting is on.
     */
    private void showCard(CardView button, byte card) {
        switch (card) {
            case 53:
            case 54: {
                button.setVisible(false);
                break;
            }
            default: {
                button.setVisible(true);
                button.setCardValue(card);
                button.setTwoColor(!game.model.settings.fourColorCards);
                break;
            }
        }
    }

    /**
     * Copies each seat of the table into its layout. Empty seats show the join hint only while the
     * local player holds no seat, so localSeat is found first and stays -1 when not seated.
     */
    private void updateSeats() {
        PlayerInfo[] seats = table.seats;
        byte localSeat = -1;

        for (int i = 0; i < seats.length; i++) {
            PlayerInfo player = seats[i];

            if (player != null) {
                if (player == table.getLocalSeat()) {
                    localSeat = (byte) i;
                    break;
                }
            }
        }

        for (int i = 0; i < seats.length; i++) {
            PlayerInfo player = seats[i];
            TableLayout layout = this.seats[i];

            if (player != null) {
                layout.emptySeat.setVisible(false);
                layout.joinHint.setVisible(false);
                layout.allInLabel.setVisible(player.state == 3);
                layout.outLabel.setVisible(player.state == 1);
                layout.seatBackground.setVisible(true);
                layout.dealtMarker.setVisible(player.dealt);

                String lastAction = null;

                // A player's own last action shows for 2800 ms and another player's for 7000 ms.
                // After that it is cleared from the PlayerInfo, so the bubble stays hidden.
                // Example: an opponent's action 5000 ms old still shows, and one 8000 ms old is
                // cleared.
                if (player.lastAction != null) {
                    if (player.isMe && (System.currentTimeMillis() - player.lastActionTime < 2800)) {
                        lastAction = player.lastAction;
                    } else if (!player.isMe && (System.currentTimeMillis() - player.lastActionTime < 7000)) {
                        lastAction = player.lastAction;
                    } else {
                        player.lastAction = null;
                    }
                }

                Long lastActionSum = player.lastAmount;

                // With no amount, the action text fills a single label. With an amount, it becomes
                // a title over a short amount.
                if (lastAction != null) {
                    layout.bubble.setVisible(true);
                    layout.bubbleTail.setVisible(true);

                    if (lastActionSum == null) {
                        layout.actionLabel.setVisible(true);
                        layout.actionTitle.setVisible(false);
                        layout.actionAmount.setVisible(false);
                        layout.actionLabel.setText(lastAction);
                    } else {
                        layout.actionTitle.setText(lastAction);
                        layout.actionLabel.setVisible(false);
                        layout.actionTitle.setVisible(true);
                        layout.actionAmount.setVisible(true);
                        layout.actionAmount.setText(ItemList.formatChipsShort(lastActionSum.longValue()));
                    }
                } else {
                    layout.bubble.setVisible(false);
                    layout.bubbleTail.setVisible(false);
                    layout.actionLabel.setVisible(false);
                    layout.actionTitle.setVisible(false);
                    layout.actionAmount.setVisible(false);
                }

                byte[] cards = player.cards;

                // other players' hidden cards are shown as backs
                if (localSeat == i || (cards[0] != 53 && cards[0] != 54)) {
                    for (int m = 0; m < layout.cards.length; m++) {
                        showCard(layout.cards[m], cards[m]);
                        layout.cardBacks[m].setVisible(false);
                    }

                } else {
                    // Only entries equal to 53 get a card back, so an entry of 54 leaves that card
                    // place empty.
                    for (int m = 0; m < layout.cardBacks.length; m++) {
                        layout.cardBacks[m].setVisible(cards[m] == 53);
                        layout.cards[m].setVisible(false);
                    }
                }

                layout.dealerButton.setVisible(table.config.dealerSeat == i);
                layout.nameLabel.setVisible(true);
                layout.nameLabel.setText(player.name);
                // The stack is hidden for state 1 and state 3, where the out label or the all-in
                // label is shown in its place.
                layout.stackLabel.setVisible(player.state != 1 && player.state != 3);
                layout.stackLabel.setText(ItemList.formatChipsGrouped(player.stack, false));
                layout.timer.setVisible((i == table.config.activeSeat));
            } else {
                layout.emptySeat.setVisible(localSeat < 0);
                layout.joinHint.setVisible(localSeat < 0);
                layout.allInLabel.setVisible(false);
                layout.outLabel.setVisible(false);
                layout.seatBackground.setVisible(false);
                layout.dealtMarker.setVisible(false);
                layout.bubble.setVisible(false);
                layout.bubbleTail.setVisible(false);
                layout.actionLabel.setVisible(false);
                layout.actionTitle.setVisible(false);
                layout.actionAmount.setVisible(false);

                for (int m = 0; m < layout.cards.length; m++) {
                    layout.cards[m].setVisible(false);
                    layout.cardBacks[m].setVisible(false);
                }

                layout.dealerButton.setVisible(table.config.dealerSeat == i);
                layout.nameLabel.setVisible(false);
                layout.stackLabel.setVisible(false);
                layout.timer.setVisible(false);
            }

            // Bet chips are reset from seatBets on every pass, empty seats included. applyEvents
            // runs next and may move or refill them for an animation.
            layout.betChips.setAmount(table.seatBets[i]);
            layout.betChips.setVisible(true);
        }
    }

    /**
     * Applies the animations waiting in table.pending. Progress runs from 0 to 256, and each
     * position is from + ((to - from) * progress >> 8). Example: from 40 to 140 at progress 128
     * gives 40 + 50 = 90. The three flags keep the resting positions from being applied over a
     * running animation.
     */
    private void applyEvents() {
        PlayerInfo[] seats = table.seats;
        Vector items = table.pending;
        boolean chipsMoving = false, timerAnimating = false, dealerMoving = false;

        for (int i = 0; i < items.size(); i++) {
            Object current = items.elementAt(i);

            if (current instanceof ActionTimer) {
                ActionTimer timer = (ActionTimer) current;

                // Drives the timer of the acting seat, and also the raise form's timer while that
                // form is open.
                TimerTicks info = this.seats[timer.seat].timer;
                info.setVisible(true);
                info.setTotal(timer.seconds);
                info.setRemaining(timer.remainingSeconds());

                if (raiseTimer.visible) {
                    raiseTimer.setTotal(timer.seconds);
                    raiseTimer.setRemaining(timer.remainingSeconds());
                }
            } else if (current instanceof DealerAnimation) {
                dealerMoving = true;

                DealerAnimation prepDealAnimation = (DealerAnimation) current;
                int progress256 = prepDealAnimation.getProgress();

                int x = this.seats[prepDealAnimation.fromSeat].buttonX +
                     ((this.seats[prepDealAnimation.toSeat].buttonX - this.seats[prepDealAnimation.fromSeat].buttonX) * progress256 >> 8);

                int y = this.seats[prepDealAnimation.fromSeat].buttonY +
                     ((this.seats[prepDealAnimation.toSeat].buttonY - this.seats[prepDealAnimation.fromSeat].buttonY) * progress256 >> 8);
                // The button is drawn on the target seat's layout while it slides from the source
                // seat.
                this.seats[prepDealAnimation.toSeat].dealerButton.setLocation(x, y);
            } else if (current instanceof ChipsInAnimation) {
                chipsMoving = true;
                // Chips moving to the pot clear any pre-selected action slot.
                seatMenu.selectSlot(-1);

                ChipsInAnimation animation = (ChipsInAnimation) current;
                // animation.amounts is parallel to seats: amounts[m] belongs to seats[m].
                byte[] bettors = animation.seats;

                for (int m = 0; m < bettors.length; m++) {
                    int progress256 = animation.getProgress();
                    int x = TableLayout.getLayoutX(this.seats[bettors[m]]) + ((tableView.bounds.x - TableLayout.getLayoutX(this.seats[bettors[m]])) * progress256 >> 8);
                    int y = TableLayout.getLayoutY(this.seats[bettors[m]]) + ((tableView.bounds.y - TableLayout.getLayoutY(this.seats[bettors[m]])) * progress256 >> 8);
                    this.seats[bettors[m]].betChips.setAmount(animation.amounts[m]);
                    this.seats[bettors[m]].betChips.setLocation(x, y);
                }

            } else if (current instanceof ChipsOutAnimation) {
                chipsMoving = true;

                ChipsOutAnimation animation = (ChipsOutAnimation) current;
                byte[] bettors = animation.seats;

                for (int m = 0; m < bettors.length; m++) {
                    int progress256 = animation.getProgress();
                    int x = tableView.bounds.x + ((TableLayout.getLayoutX(this.seats[bettors[m]]) - tableView.bounds.x) * progress256 >> 8);
                    int y = tableView.bounds.y + ((TableLayout.getLayoutY(this.seats[bettors[m]]) - tableView.bounds.y) * progress256 >> 8);

                    this.seats[bettors[m]].betChips.setAmount(animation.amounts[m]);
                    this.seats[bettors[m]].betChips.setLocation(x, y);
                }
            } else if (current instanceof ShowdownAnimation) {
                timerAnimating = true;

                ShowdownAnimation timer = (ShowdownAnimation) current;
                int progress256 = timer.getProgress();

                timerView.setBounds(
                    timerView.bounds.x,
                    timerView.bounds.y,
                    timerView.bounds.width,
                    Math.max(1, resultBarHeight * progress256 / 256));
            }
        }

        // With no chip animation, every bet stack goes back to its layout position. Amounts are
        // refreshed only for occupied seats.
        if (!chipsMoving) {
            for (int i = 0; i < seats.length; i++) {
                TableLayout layout = this.seats[i];
                layout.betChips.setLocation(TableLayout.getLayoutX(layout), TableLayout.getLayoutY(layout));

                if (seats[i] != null) {
                    layout.betChips.setAmount(table.seatBets[i]);
                }
            }
        }

        // When the dealer button is not animating, it is placed at its touchBounds if the dealer
        // seat's first card view is visible, and at savedBounds if not.
        if (!dealerMoving) {
            if (table.config.dealerSeat >= 0) {
                TableLayout dealer = this.seats[table.config.dealerSeat];

                if (dealer.cards[0].visible) {
                    Control button = (Control) dealer.dealerButton;
                    button.bounds.set(button.touchBounds.x, button.touchBounds.y, button.touchBounds.width, button.touchBounds.height);
                    button.checkBounds();
                    button.dirty = true;
                } else {
                    Control button = (Control) dealer.dealerButton;
                    button.bounds.set(button.savedBounds.x, button.savedBounds.y, button.savedBounds.width, button.savedBounds.height);
                    button.checkBounds();
                    button.dirty = true;
                }
            }
        }

        SpriteImage image = table.adImage;
        // The adChanged flag is read and cleared in one pass, so the ad picture is rebuilt only
        // once for each new image.
        boolean adChanged = table.adChanged;
        table.adChanged = false;

        // A new view is built only when the flag was set and an image exists. Visibility follows
        // the image on every pass.
        if (adChanged && image != null) {
            adPicture.setImage(new XImage(image));
        }

        adPicture.setVisible(image != null);

        boolean timerVisible = (table.resultText != null);
        timerView.setVisible(timerVisible);

        // Outside the showdown animation the bar goes back to its full height.
        if (!timerAnimating) {
            timerView.setBounds(
                timerView.bounds.x,
                timerView.bounds.y,
                timerView.bounds.width,
                resultBarHeight);
        }

        // The result text and the won picture wait until the showdown animation has finished.
        if (timerAnimating || table.resultText == null) {
            resultView.setVisible(false);
            wonPicture.setVisible(false);
        } else {
            resultView.setVisible(true);
            wonPicture.setVisible(table.localWon);
        }

        if (table.resultText != null) {
            resultView.setLayout(table.resultText, false);
        }
    }

    /**
     * Applies current version of state to layout items.
     */
    private void refreshControls() {
        for (int i = 0; i < boardCards.length; i++) {
            showCard(boardCards[i], table.config.boardCards[i]);
        }

        potLabel.setText(ItemList.formatChipsShort(table.config.pot));
        tableView.setAmount(table.pot);

        // Panel 414 is hidden on every refresh. getDefaultMessage shows it again in state 0 and
        // state 10 when the local player is in state 1.
        game.keyHandler.findById(414).setVisible(false);
        PlayerInfo player = table.getLocalSeat();
        boolean show = false;

        boolean waitingForBlind = (player == null) ? false :
                             (player.state == 4);

        // The play-now button appears while the local player is in state 4. Focus moves to it only
        // the first time it appears, so later refreshes do not take focus from it.
        if (waitingForBlind) {
            if (!playNowButton.isVisible()) {
                playNowButton.setVisible(true);
                setPanel(playNowButton);
            }
        } else {
            playNowButton.setVisible(false);
        }

        // The pre-action menu shows only when the local player is active (state 0), holds
        // cards, another seat is to act, no request is waiting, the stage is 1 to 4, and the
        // player has not acted or has a bet different from the current bet.
        if (player != null && player.state == 0 &&
            player.cards[0] != 53 &&
            player.cards[0] != 54 &&
            table.config.activeSeat >= 0 &&
            table.seats[table.config.activeSeat] != table.getLocalSeat() &&
            table.pendingRequest == null &&
            table.config.state > 0 &&
            table.config.state <= 4 &&
            (!player.folded || player.bet != table.config.currentBet))
        {
            show = true;
        }

        if (show) {
            // Keeps the user's choice across the rebuild: the entry in the selected slot is marked
            // changed, the slots are refilled, and the slot whose entry is still marked is
            // selected again.
            int selected = seatMenu.selected;
            MenuEntry actionSlot;

            for (int i = 0; i < actionSlots.length; i++) {
                if ((actionSlot = actionSlots[i]) != null) {
                    actionSlot.changed = false;
                }
            }

            if (selected >= 0) {
                if ((actionSlot = actionSlots[selected]) != null) {
                    actionSlot.changed = true;
                }
            }

            boolean hasVisiblePanel = false;

            // isEnabled is called on every panel before their selected flags are read into the
            // slots.
            for (int i = 0; i < actionPanels.length; i++) {
                if (actionPanels[i].isEnabled(table)) {
                    hasVisiblePanel = true;
                }
            }

            // When no panel is enabled, the previous slots and slot count stay as they were.
            if (hasVisiblePanel) {
                int mi = 0;

                for (int i = 0; i < actionSlots.length; i++) {
                    actionSlots[i] = null;
                }

                for (int i = 0; i < actionPanels.length; i++) {
                    if (actionPanels[i].selected) {
                        actionSlots[mi++] = actionPanels[i];
                    }
                }

                seatMenu.count = mi;
                seatMenu.dirty = true;

                for (int i = 0; i < mi; i++) {
                    String title = actionSlots[i].getTitle();
                    String top = actionSlots[i].getDetail();
                    String value = top == null ? "" : top;

                    // An empty detail puts the title alone in the middle cell. Otherwise the title
                    // goes on top and the detail underneath.
                    if (value == "") {
                        seatMenu.middleCells[i].setText(title);
                        seatMenu.middleCells[i].setVisible(true);
                        seatMenu.topCells[i].setVisible(false);
                        seatMenu.bottomCells[i].setVisible(false);
                    } else {
                        seatMenu.topCells[i].setText(title);
                        seatMenu.bottomCells[i].setText(value);
                        seatMenu.middleCells[i].setVisible(false);
                        seatMenu.topCells[i].setVisible(true);
                        seatMenu.bottomCells[i].setVisible(true);
                    }
                    seatMenu.dirty = true;
                }

                seatMenu.selectSlot(-1);

                for (int i = 0; i < mi; i++) {
                    if (actionSlots[i].changed) {
                        seatMenu.selectSlot(i);
                        break;
                    }
                }
            }

            seatMenu.setVisible(true);

            if (uiState == 0) {
                setPanel(seatMenu);
            }
        } else {
            seatMenu.setVisible(false);
        }

        HandAction pr = table.pendingRequest;

        // For a request that has not been answered, blinds (14 or 15) are posted automatically
        // when autoBlinds is on. Otherwise a pre-selected slot acts on it once, and its selection
        // is then cleared.
        if (pr != null && !pr.sent) {

            if (game.model.settings.autoBlinds &&
                (pr.actions[0] == 14 ||
                pr.actions[0] == 15))
            {
                game.commandQueue.addListener(new TableCommand(pr.actions[0]));
                pr.sent = true;
            }

            if (!pr.sent && seatMenu.selected >= 0) {
                MenuEntry selectedSlot = actionSlots[seatMenu.selected];

                if (selectedSlot != null) {
                    selectedSlot.perform(this, table, pr);
                    seatMenu.selectSlot(-1);
                }
            }
        }

        // The action buttons show only in the main state, and only for a request that has not been
        // answered yet.
        boolean showButtons = (pr != null && !pr.sent);

        if (uiState == 0 && showButtons) {
            // Focus is set only when the buttons first appear: fold when the first action is 49,
            // otherwise call. An open right menu is closed so that it does not cover them.
            if (!foldButton.visible) {
                if (pr.actions[0] == 49) {
                    setPanel(foldButton);
                } else {
                    setPanel(callButton);
                }

                if (rightMenu != null && rightMenu.menuShown) {
                    rightMenu.setMenuShown(false);
                }
            }

            foldButton.setVisible(true);

            // At stage 5 the fold button reads as muck cards.
            if (table.config.state == 5) {
                foldButton.setCaption(game.midlet.getResources().getString("MUCK"));
                foldButton.setText(game.midlet.getResources().getString("CARDS"), false);
            } else {
                foldButton.setCaption(game.midlet.getResources().getString("FOLD"));
                foldButton.setText("", false);
            }

            callButton.setVisible(true);
            byte firstAction = pr.actions[0];

            if (firstAction == 16) {
                callButton.setCaption(game.midlet.getResources().getString("CALL"));
                PlayerInfo seat = table.getLocalSeat();
                // The call shows the amount still owed, limited by the stack. Example: currentBet
                // 400, bet 100 and stack 200 give min(300, 200) = 200.
                long sum = Math.min(table.config.currentBet - seat.bet, seat.stack);
                callButton.setText(ItemList.formatChipsGrouped(sum, false), true);
            } else if (firstAction == 17) {
                callButton.setCaption(game.midlet.getResources().getString("CHECK"));
                callButton.setText("", true);
            } else if (firstAction == 14 ||
                       firstAction == 15) {

                callButton.setCaption(game.midlet.getResources().getString("BLIND"));
                // Blind 14 shows category.stake and blind 15 shows category.pot.
                long raw = (firstAction == 14)
                             ? table.category.stake
                             : table.category.pot;
                callButton.setText(ItemList.formatChipsGrouped(raw, false), true);
            } else if (firstAction == 49) {
                callButton.setCaption(game.midlet.getResources().getString("SHOW"));
                callButton.setText(game.midlet.getResources().getString("CARDS"), false);
            }

            boolean canRaise = pr.actions.length > 1;
            raiseButton.setVisible(canRaise);

            if (canRaise) {
                byte raiseCommand = pr.actions[1];

                if (raiseCommand == 24) {
                    raiseButton.setCaption(game.midlet.getResources().getString("BET"));
                } else if (raiseCommand == 25) {
                    raiseButton.setCaption(game.midlet.getResources().getString("RAISE"));
                } else {
                    raiseButton.setCaption(game.midlet.getResources().getString("WAIT_FOR"));
                    raiseButton.setText(game.midlet.getResources().getString("BBLIND"), false);
                }

                if (raiseCommand == 24 ||
                    raiseCommand == 25)
                {
                    Wager wager = table.category;

                    // For limit kind 0 the raise is fixed. Example: pot 200 at stage 3 doubles to
                    // 400; with currentBet 400 and bet 100 the total is 400 + 400 - 100 = 700,
                    // capped by the stack.
                    if (wager.kind == 0) {
                        PlayerInfo seat = table.getLocalSeat();
                        long sum = wager.pot;

                        // the bet doubles on the later streets
                        if (table.config.state == 3 ||
                            table.config.state == 4)
                        {
                            sum = sum << 1;
                        }
                        sum = Math.min(table.config.currentBet + sum - seat.bet, seat.stack);
                        raiseButton.setText(ItemList.formatChipsGrouped(sum, false), true);
                    } else {
                        raiseButton.setText("", true);
                    }
                }
            }
        } else {
            foldButton.setVisible(false);
            callButton.setVisible(false);
            raiseButton.setVisible(false);
        }

        // Once a request has been answered, no pre-selected slot stays highlighted.
        if (pr != null && pr.sent) {
            seatMenu.selectSlot(-1);
        }

        // Seats are drawn before applyEvents so that animated positions and amounts override the
        // resting ones set in updateSeats.
        updateSeats();
        player = table.getLocalSeat();
        byte[] newCards = table.revealedCards;
        // The large hole cards show only for a local player in state 2 with revealed cards, and
        // only in the main state or state 10. Their values are set only when the view first
        // appears.
        boolean setHoleCards = (newCards != null) && (player != null) &&
            (player.state == 2) && (uiState == 0 || uiState == 10);

        if (setHoleCards) {
            if (!holeCardsA.visible) {
                showCard(holeCardsA, newCards[0]);
                showCard(holeCardsB, newCards[1]);
            }

            holeCardsA.setVisible(true);
            holeCardsB.setVisible(true);
            holeCardsC.setVisible(true);
            holeCardsD.setVisible(true);
        } else {
            holeCardsA.setVisible(false);
            holeCardsB.setVisible(false);
            holeCardsC.setVisible(false);
            holeCardsD.setVisible(false);
        }

        applyEvents();
    }

    /**
     * Runs on each refresh and returns the name of the screen to switch to, or null to stay.
     * Connection loss takes precedence over every other case, and the table's queue is processed
     * before any widget is refreshed.
     */
    protected final String getDefaultMessage() {

        if (!game.model.connection.connected) {
            return "disconnected";
        }

        // A pending shutdown takes effect here only when the player holds no seat.
        if (game.model.connection.shutdownPending && !table.isSeated()) {
            return "shutdown";
        }

        // Read before processQueue, so states 0 and 10 below test the seat as it was before this
        // pass's events.
        PlayerInfo player = table.getLocalSeat();

        // processQueue returning true means the table has been left. lobby.table is cleared, and
        // the screen goes back to the deepest lobby level still selected.
        if (table.processQueue()) {
            game.model.lobby.table = null;

            boolean hasGameType = (game.model.lobby.selectedCategory != null);
            boolean hasRoom = (game.model.lobby.selectedRoom != null);

            if (hasGameType && hasRoom) {
                return "tables";
            } else if (hasGameType) {
                return "rooms";
            } else {
                return "gametypes";
            }
        }

        refreshControls();

        switch (uiState) {

            case 0: {
                updateItems();

                // A player in state 1 gets panel 414 and state 10, and state 10 leaves again
                // once the state changes or the player is gone.
                if (player != null && player.state == 1) {
                    TableWidget panel = game.keyHandler.findById(414);
                    panel.setVisible(true);
                    setPanel(panel);
                    game.keyHandler.findById(96).setVisible(true);
                    setUiState(10);
                }
                break;
            }

            case 2: {
                if (table.minBuyIn > 0) {
                    setUiState(1);
                }
                break;
            }

            // Waits until joinPending clears. Result 0 goes to the main state. Any other result
            // shows a message, and setErrorState(1) makes BACK reopen the join form.
            case 3: {
                if (!table.joinPending) {
                    byte result = table.joinResult;

                    if (result != 0) {
                        String error = null;

                        switch (result) {
                            case 20: {
                                error = game.midlet.getResources().getString("DSEAT_TAKEN");
                                break;
                            }
                            case 22: {
                                error = game.midlet.getResources().getString("DNOT_ENOUGH_MONEY");
                                break;
                            }
                            case 23: {
                                error = game.midlet.getResources().getString("DMORE_MAX_BUY_IN");
                                break;
                            }
                            case 24: {
                                error = game.midlet.getResources().getString("DLESS_MIN_BUY_IN");
                                break;
                            }
                            default: {
                                error = game.midlet.getResources().getString("DINTERNAL_ERROR");
                                break;
                            }
                        }

                        setSideText(error);
                        setErrorState(1);
                    } else {
                        setUiState(0);
                    }
                }
                break;
            }

            // Waits until timer.active clears. Code 0 shows the amount added, and every code ends
            // in state 6.
            case 5: {
                if (!table.timer.active) {
                    String error = null;

                    switch (table.timer.resultCode) {
                        case 0: {
                            String addedText = game.midlet.getResources().getString("DPLAY_MONEY_ADDED");
                            error = ItemList.formatChipsGrouped(table.timer.addedAmount, false) + addedText;
                            break;
                        }
                        case 18: {
                            error = game.midlet.getResources().getString("DMUST_HAVE_LESS_1000");
                            break;
                        }
                        case 19: {
                            error = game.midlet.getResources().getString("DASK_MORE_5_MINUTES");
                            break;
                        }
                        default: {
                            error = game.midlet.getResources().getString("DERROR_ADDING_MONEY");
                            break;
                        }
                    }

                    setSideText(error);
                    setUiState(6);
                }
                break;
            }

            case 7: {
                // An incoming action request abandons the rebuy form; one already answered does not.
                if (table.pendingRequest != null && !table.pendingRequest.sent) {
                    setUiState(0);
                }
                break;
            }

            // Waits until rebuyPending clears. A failure shows a message, and setErrorState(7)
            // makes BACK reopen the rebuy form.
            case 8: {
                if (!table.timer.rebuyPending) {
                    BuyinResult result = table.timer.rebuyResult;
                    String error = null;

                    if (result.resultCode == 0) {
                        setUiState(0);
                    } else {
                        switch (result.resultCode) {
                            case 22: {
                                error = game.midlet.getResources().getString("DNOT_ENOUGH_MONEY");
                                break;
                            }
                            case 23: {
                                error = game.midlet.getResources().getString("DMORE_MAX_BUY_IN");
                                break;
                            }
                            case 24: {
                                error = game.midlet.getResources().getString("DLESS_MIN_BUY_IN");
                                break;
                            }
                            default: {
                                error = game.midlet.getResources().getString("DREBUY_FAILED");
                                break;
                            }
                        }

                        setSideText(error);
                        setErrorState(7);
                    }
                }
                break;
            }

            // The raise form closes by itself once the request it was opened for is gone.
            case 9: {
                if (table.pendingRequest == null) {
                    setUiState(0);
                }
                break;
            }

            // Panel 414 stays shown only while the right menu is closed. The state ends once the
            // local seat is gone or has left state 1.
            case 10: {
                updateItems();
                game.keyHandler.findById(414).setVisible(!rightMenu.menuShown);

                if (player == null || (player != null && player.state != 1)) {
                    game.keyHandler.findById(414).setVisible(false);
                    game.keyHandler.findById(96).setVisible(false);
                    setUiState(0);
                }
                break;
            }

            default: break;
        }

        return null;
    }

    /**
     * The caller sets the message text with setSideText first, and BACK from state 4 then returns
     * to the state given here.
     */
    private void setErrorState(int returnState) {
        this.returnState = returnState;
        setUiState(4);
    }

    /**
     * Shows or hides the fixed set of buy-in widgets. Ids 96, 97 and 98 also belong to the raise
     * form, so hiding either form hides them too.
     */
    private void showBuyInForm(boolean isEnabled) {
        TableWidget d1 = game.keyHandler.findById(96);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(123);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(124);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(118);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(130);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(121);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(122);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(119);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(120);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(125);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(127);
        // Item 127 appears only in the rebuy form and item 128 only in the join form. Items 126,
        // 129 and 131 are always hidden here because showNotEnoughMoney shows them.
        d1.setVisible(isEnabled && uiState == 7);

        d1 = game.keyHandler.findById(128);
        d1.setVisible(isEnabled && uiState == 1);

        d1 = game.keyHandler.findById(97);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(98);
        d1.setVisible(isEnabled);

        d1 = game.keyHandler.findById(126);
        d1.setVisible(false);

        d1 = game.keyHandler.findById(129);
        d1.setVisible(false);

        d1 = game.keyHandler.findById(131);
        d1.setVisible(false);
    }

    /**
     * Hides the amount entry and its captions and shows items 126, 129 and 131, with focus on 131.
     * It runs after showBuyInForm(true), so the items it hides stay hidden.
     */
    private void showNotEnoughMoney() {
        TableWidget d;

        d = game.keyHandler.findById(125);
        d.setVisible(false);
        d = game.keyHandler.findById(127);
        d.setVisible(false);
        d = game.keyHandler.findById(128);
        d.setVisible(false);
        d = game.keyHandler.findById(130);
        d.setVisible(false);

        d = game.keyHandler.findById(126);
        d.setVisible(true);
        d = game.keyHandler.findById(129);
        d.setVisible(true);
        d = game.keyHandler.findById(131);
        d.setVisible(true);
        setPanel(game.keyHandler.findById(131));
    }

    /**
     * Shows or hides the raise widgets together with raiseTimer. It shares ids 96, 97 and 98 with
     * the buy-in form.
     */
    private void showRaiseForm(boolean isEnabled) {
        TableWidget d = game.keyHandler.findById(96);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(136);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(143);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(144);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(140);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(139);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(137);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(138);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(141);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(142);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(97);
        d.setVisible(isEnabled);

        d = game.keyHandler.findById(98);
        d.setVisible(isEnabled);

        raiseTimer.setVisible(isEnabled);
    }

    /**
     * Takes the widgets this screen focused or reused out of the key handler.
     */
    protected final void onDestroy() {
        game.keyHandler.removeItem(game.keyHandler.findById(414));
        game.keyHandler.removeItem(foldButton);
        game.keyHandler.removeItem(callButton);
        game.keyHandler.removeItem(raiseButton);
        game.keyHandler.removeItem(seatMenu);
    }

    /**
     * Static entry points that let code outside an instance reach the private send helpers, the
     * game, and the card id table.
     */
    static void sendFold(TableScreen screen) {
        screen.sendFold();
    }

    static void sendCallFor(TableScreen screen) {
        screen.sendCallFor();
    }

    static AppController contextOf(TableScreen screen) {
        return screen.game;
    }

    static int[][] seatLayout() {
        return CARD_IDS;
    }
}
