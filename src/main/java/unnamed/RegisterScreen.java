/*
 * Registration screen driven by states that index buttonLayout. State 0 is the edit form, 1 queues
 * a RegisterMessage and shows a verifying dialog, 2 shows the side dialog, and 3 logs in with the
 * entered name and password. Leaving state 0 parks the focused form panel in savedDialog, and
 * returning to 0 restores it. getDefaultMessage is polled to swap the right softkey between Clear
 * and Back as the form gains or loses input, and in state 3 to move to the main menu or the login
 * screen once the login finishes.
 */
package unnamed;

public final class RegisterScreen extends BaseScreen {
    private TableWidget savedDialog;
    private String backLabel;
    /**
     * Starts at -1 so that the first setState(0) from onShow does not park a panel.
     */
    private int state = -1;
    private PlayerSlot[][][] buttonLayout;

    public RegisterScreen(AppController app) {
        super(app, "register");
        this.backLabel = app.midlet.getResources().getString("BACK");
        this.buttonLayout = new PlayerSlot[][][]{{{(
                    new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("REG_SHORT_BTN"), -5)}, {(new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("BACK"), -1)}}, {new PlayerSlot[0], {(
                    new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("CANCEL"), -3)}}, {new PlayerSlot[0], {(
                    new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("BACK"), -3)}}, {new PlayerSlot[0], {(
                    new ValueItem()).setTextAndIndex(app.midlet.getResources().getString("CANCEL"), -3)}}};
    }

    protected final void onHide() {
        // Prefers the focused panel, then the parked one; with neither, -1 is saved and later
        // passed to findById by onReady.
        int focusIndex = -1;
        if(this.currentPanel != null) {
            focusIndex = this.currentPanel.getControlId();
        } else if(this.savedDialog != null) {
            focusIndex = this.savedDialog.getControlId();
        }
        this.game.model.put(this.name, new Integer(focusIndex));
    }

    protected final void onReady() {
        Integer focus;
        if((focus = (Integer)this.game.model.get(this.name)) != null) {
            this.setPanel(this.game.keyHandler.findById(focus.intValue()));
        }
    }

    public final void setState(int state) {
        // Runs on every change out of state 0, including 0 to 0, which parks the panel and
        // restores it at once.
        if(this.state == 0) {
            this.savedDialog = this.currentPanel;
            this.currentPanel = null;
        }

        this.state = state;

        // state must be 0–3, the length of buttonLayout.
        this.setDetails(this.buttonLayout[this.state]);

        switch(this.state) {
            case 0:
                this.disableMainButtons();
                this.disableSideButtons();
                if(this.savedDialog != null) {
                    this.setPanel(this.savedDialog);
                    this.savedDialog = null;
                }
                break;
            case 1:
                String login = ((EditField)this.game.keyHandler.findById(150)).getText();
                String password = ((EditField)this.game.keyHandler.findById(151)).getText();
                String email = ((EditField)this.game.keyHandler.findById(152)).getText();
                String advID;
                // A missing advID setting is sent as an empty string.
                if((advID = this.game.midlet.getSetting("advID")) == null) {
                    advID = "";
                }

                long refID = -1L;
                String refIDrepr;
                // A missing or non-numeric refID setting is sent as -1.
                if((refIDrepr = this.game.midlet.getSetting("refID")) != null) {
                    try {
                        refID = Long.parseLong(refIDrepr);
                    } catch (NumberFormatException e) {
                        refID = -1L;
                    }
                }

                // Language defaults to 1; "en" gives 1, "ru" gives 2, and any other code keeps 1.
                byte languageID = 1;
                String langCodeStr;
                if((langCodeStr = this.game.midlet.getSetting("Language")) != null) {
                    langCodeStr = langCodeStr.toLowerCase();
                    if (langCodeStr.equals("en")) {
                        languageID = 1;
                    } else if (langCodeStr.equals("ru")) {
                        languageID = 2;
                    }
                }

                // First name, last name and phone number are sent as empty strings.
                this.game.commandQueue.addListener(new RegisterMessage(login, password, refID, email, "", "", "", languageID, advID));
                this.enableMainButtons();
                this.setMainText(this.game.midlet.getResources().getString("DVERIFYING_DATA"));
                break;
            case 2:
                this.disableMainButtons();
                this.enableSideButtons();
                break;
            case 3:
                String username = ((EditField)this.game.keyHandler.findById(150)).getText();
                String pass = ((EditField)this.game.keyHandler.findById(151)).getText();
                // UserAccount.login ignores this call while a login is pending or after one has
                // succeeded.
                this.game.model.account.login(username, pass);
        }
    }

    protected final void onShow() {
        // Maps key 5 on the three edit fields to command -5, so confirming a field submits the
        // form.
        this.game.keyHandler.findById(150).putMapping(5, -5);
        this.game.keyHandler.findById(151).putMapping(5, -5);
        this.game.keyHandler.findById(152).putMapping(5, -5);
        this.setState(0);
    }

    protected final String getMessageFor(int cmd) {
        switch(cmd) {
            case -5:
            // Command 10 submits the form as well.
            case 10:
                this.setState(1);
                break;
            case -3:
                this.setState(0);
                break;
            case -2:
                this.clearInput();
                break;
            case -1:
                return "login";
        }

        return null ;
    }

    protected final void onUnhandledKey(int key) {
        if(this.state == 0 && key == 8) {
            this.setState(1);
        } else if(this.state == 2 && key == 8) {
            this.getMessageFor(-3);
        }

    }

    protected final String getDefaultMessage() {
        if(!this.game.model.connection.connected) {
            return "disconnected";
        } else {
            switch(this.state) {
                case 0:
                    if(this.hasInput()) {
                        // Rebuilds the right softkey only when it is missing or still shows Back,
                        // so repeated polls leave an existing Clear key alone.
                        if(this.rightMenu == null || this.rightMenu.text.equals(this.backLabel)) {
                            if(this.rightMenu != null) {
                                this.game.keyHandler.removeItem(this.rightMenu);
                            }

                            this.rightMenu = new Softkey(484, this.game.midlet.getResources());
                            this.rightMenu.setKind((byte)1);
                            this.rightMenu.setRightSide(false);
                            this.rightMenu.addItem((new ValueItem()).setTextAndIndex(this.game.midlet.getResources().getString("CLEAR"), -2));
                            this.game.keyHandler.addSorted(this.rightMenu);
                        }
                    } else if(this.rightMenu == null || !this.rightMenu.text.equals(this.backLabel)) {
                        if(this.rightMenu != null) {
                            this.game.keyHandler.removeItem(this.rightMenu);
                            this.rightMenu = null;
                        }

                        this.rightMenu = new Softkey(484, this.game.midlet.getResources());
                        this.rightMenu.setKind((byte)1);
                        this.rightMenu.setRightSide(false);
                        this.rightMenu.addItem((new ValueItem()).setTextAndIndex(this.game.midlet.getResources().getString("BACK"), -1));
                        this.game.keyHandler.addSorted(this.rightMenu);
                    }
                // Case 0 falls through to the shared break and returns null.
                case 1:
                case 2:
                default:
                    break;
                case 3:
                    // Once the login is no longer pending, a success leads to "mainmenu" and
                    // anything else back to "login".
                    if(!this.game.model.account.loginPending) {
                        if(this.game.model.account.loginResult.succeeded()) {
                            return "mainmenu";
                        }

                        return "login";
                    }
            }

            return null;
        }
    }
}
