package unnamed;

public final class DisconnectedState extends BaseScreen
{
    private int state;
    private long stateStartTime;
    
    public DisconnectedState(AppController game)
    {
        super(game, "disconnected");

        // remove the shader and the progress panel
        int[] buttons = new int[] 
            {
                96, 111, 112, 113
            };
        for (int i = 0; i < buttons.length; i++)
        {
            TableWidget control = this.game.keyHandler.findById(buttons[i]);
            if (control != null)
            {
                this.game.keyHandler.removeItem(control);
            }
        }
        
        // remove navigation buttons
        TableWidget control = this.game.keyHandler.findById(483);
        if (control != null)
        {
            this.game.keyHandler.removeItem(control);
        }

        control = this.game.keyHandler.findById(484);
        if (control != null)
        {
            this.game.keyHandler.removeItem(control);
        }
    }

    protected final void onShow()
    {
        // Clears the lobby's table; state 4 waits for a new one to be set before returning to the
        // game screen.
        this.game.model.lobby.table = null;
        setState(1);
    }

    protected final String getMessageFor(int key)
    {
        switch (key)
        {
            // -1 is the Cancel item added in state 2 and returns to state 1. 11 starts a connect
            // and waits for the connection. 12 opens login.
            case -1:
                setState(1);
                break;
            case 11:
                this.game.model.connection.connect();
                setState(2);
                break;
            case 12:
                return "login";
        }
        return null;
    }
    
    private void setState(int newState)
    {
        // State 1 shows the reconnect dialog, 2 waits for the connection, 3 verifies login, 4 waits
        // for the seat.
        this.state = newState;
        switch (this.state)
        {
            case 1:
                // disable main buttons
                disableMainButtons();

                // show the reconnect dialog
                setDialogVisible(true);

                // hide menu buttons
                hideMenu(true);
                
                hideMenu(false);
                break;
            case 2:
                // hide the reconnect dialog
                setDialogVisible(false);

                // enable main buttons
                enableMainButtons();

                // update notification message
                setMainText(game.midlet.getResources().getString("DESTABLISH_CONNECTION"));

                // hide menu buttons
                hideMenu(true);
                
                showMenu(false);
                // The Cancel item carries index -1, which getMessageFor maps back to state 1.
                this.rightMenu.addItem(new ValueItem().setTextAndIndex(this.game.midlet.getResources().getString("CANCEL"), -1));
                break;
            case 3:
                // start user verification
                this.stateStartTime = System.currentTimeMillis();

                // hide the reconnect dialog
                setDialogVisible(false);

                // enable main buttons
                enableMainButtons();

                // update notification message
                setMainText(game.midlet.getResources().getString("DVERIFYING_DATA"));

                // hide menu buttons
                hideMenu(true);
                hideMenu(false);
                break;
        }
    }

    private void setDialogVisible(boolean value)
    {
        ItemList items = this.game.keyHandler;

        items.findById(96).setVisible(value);
        items.findById(135).setVisible(value);
        items.findById(132).setVisible(value);
        items.findById(133).setVisible(value);
        items.findById(134).setVisible(value);
    }

    protected final void onUnhandledKey(int key)
    {
    }

    protected final String getDefaultMessage()
    {
        // a lost connection goes back to the dialog
        switch (this.state)
        {
            case 3:
            case 4:
                if (!this.game.model.connection.connected)
                {
                    setState(1);
                    return null;
                }
        }
        
        switch (this.state)
        {
            case 2:
                if (!this.game.model.connection.pending)
                {
                    // Once connected, a stored username triggers a relogin; without one the user
                    // goes to login. A failed connect returns to state 1.
                    if (this.game.model.connection.connected)
                    {
                        // connection restored, verify login
                        UserAccount acc = this.game.model.account;

                        if (acc.username != null)
                        {
                            acc.login(acc.username, acc.password);
                            setState(3);
                        }
                        else
                        {
                            return "login";
                        }
                    }
                    else
                    {
                        setState(1);
                    }
                }
                break;
            case 3:
                // check the login status
                UserAccount acc = this.game.model.account;
                Condition cond;
                
                // loginResult is read only once no login is pending, and a met condition is cast
                // to LoginResult.
                if (!acc.loginPending && (cond = acc.loginResult).succeeded())
                {
                    long tableId = ((LoginResult)cond).tableId;
                    
                    // A positive tableId rejoins that table; state 4 then waits for the table
                    // to open.
                    if (tableId > 0)
                    {
                        // take our seat at the table and switch to game screen
                        this.game.model.lobby.joinTable(tableId);
                        setState(4);
                    }
                    else
                    {
                        // From the game screen, fall back to tables, rooms or gametypes depending
                        // on what is set. Any other screen is returned to unchanged.
                        String currentScreen = this.game.peekState();
                        if (currentScreen.equals("game"))
                        {
                            // determine the screen to return to
                            boolean hasGame = (this.game.model.lobby.selectedCategory != null);
                            boolean hasRoom = (this.game.model.lobby.selectedRoom != null);
                            
                            if (hasGame && hasRoom)
                            {
                                return "tables";
                            }
                            
                            if (hasGame)
                            {
                                return "rooms";
                            }
                            
                            return "gametypes";
                        }
                        
                        return currentScreen;
                    }
                }
                
                // verification still in progress, check if we can continue
                if ((System.currentTimeMillis() - this.stateStartTime) >= 20000)
                {
                    // reset the server connection
                    this.game.commandQueue.addListener(new DisconnectCommand());
                }
                break;
            case 4:
                // if we have taken our seat, switch to game screen
                if (this.game.model.lobby.table != null)
                {
                    return "game";
                }
                break;
        }
        
        return null;
    }
}
