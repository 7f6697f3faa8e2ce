/*
 * Runs password recovery as a four-state screen. State 0 is the input form, 1 waits for the
 * request, 2 shows a failure and 3 a success, and each state has its own menu rows in menus.
 * Sending, through menu item -1 or key 8 in the form, queues a ForgotPasswordRequest built from
 * the text of edit field 425. The response field is filled from outside. getDefaultMessage, polled
 * while the screen runs, sees the response arrive and moves to state 2 or 3, where the side text
 * explains the outcome.
 */
package unnamed;

/**
 * Forgot password screen
 */

public final class ForgotPasswordScreen extends BaseScreen {
    /**
     * Menus for each screen state
     */

    private PlayerSlot[][][] menus;

    /**
     * Index into menus, from 0 to 3 in the order the constructor lists them.
     */
    private int state;

    /**
     * Reset to null when a request is queued. A non-null value with result 0 counts as success,
     * and any other result as failure.
     */
    public ForgotPasswordResult response;

    public ForgotPasswordScreen(AppController aGame) {
        super(aGame, "forgot_pass");
        UiResourceLoader dict = aGame.midlet.getResources();

        menus = new PlayerSlot[][][]{
            /* input form */
            {
            {
                new ValueItem().setTextAndIndex(dict.getString("SEND"), -1)}, {new ValueItem().setTextAndIndex(dict.getString("BACK"), -2)}
            }, /* retrieving password */

            {
                {
                },
                {
                    new ValueItem().setTextAndIndex(aGame.midlet.getResources().getString("CANCEL"), -3)}
            }, /* failure */

            {
                {
                },
                {
                    new ValueItem().setTextAndIndex(aGame.midlet.getResources().getString("BACK"), -3)}
            }, /* success */{
                {
                },
                {
                    new ValueItem().setTextAndIndex(aGame.midlet.getResources().getString("BACK"), -5)}
            }
        };
    }

    /**
     * Change screen state.
     *
     * @param s new state
     */

    private void setState(int s) {
        state = s;
        setDetails(menus[state]);
        switch (state) {
            case 0:
                disableMainButtons();
                disableSideButtons();
                return;
            case 1:
                // Clearing the reply before queueing keeps an earlier reply from ending the new
                // request at once.
                response = null;
                // The request carries whatever edit field 425 holds at this moment; main buttons
                // and the retrieving text stay up while it runs.
                game.commandQueue.addListener(new ForgotPasswordRequest(((EditField) game.keyHandler.findById(425)).getText()));
                enableMainButtons();
                setMainText(game.midlet.getResources().getString("DRETRIEVING_PASSWORD"));
                return;
            case 2:
            case 3:
                disableMainButtons();
                enableSideButtons();
                String message;
                // States 2 and 3 read response, so it must be non-null before either is entered.
                // For example, result 16 shows DNO_SUCH_EMAIL, and any unlisted code falls to
                // DINTERNAL_ERROR.
                switch (response.result) {
                    case 0:
                        message = game.midlet.getResources().getString("DUSERNAME_PASS_SENDED_BY_EMAIL");
                        break;
                    case 4:
                        message = game.midlet.getResources().getString("DSPECIFY_VALID_EMAIL");
                        break;
                    case 16:
                        message = game.midlet.getResources().getString("DNO_SUCH_EMAIL");
                        break;
                    case 17:
                        message = game.midlet.getResources().getString("DERROR_SEND_EMAIL");
                        break;
                    default:
                        message = game.midlet.getResources().getString("DINTERNAL_ERROR");
                        break;
                }
                setSideText(message);
                break;
            default:
                break;
        }
    }

    /**
     * Maps menu indices: -1 sends, -3 returns to the form (cancel while waiting, or back after a
     * failure), -4 clears the input, and -2 and -5 leave for login. Only the leaving cases return
     * a message.
     */
    protected final String getMessageFor(int index) {
        switch (index) {
            case -5:
                return "login";
            case -4:
                clearInput();
                break;
            case -3:
                setState(0);
                break;
            case -2:
                return "login";
            case -1:
                setState(1);
                break;
            default:
                break;
        }
        return null;
    }

    protected final void onUnhandledKey(int k) {
        // Key 8 in the input form acts like the send item; in other states it is ignored here.
        if (state == 0 && k == 8) {
            setState(1);
        }
    }

    protected final void onShow() {
        setState(0);
    }

    protected final String getDefaultMessage() {
        // Disconnection is checked first, so no state changes are processed while the connection
        // is down.
        if (!game.model.connection.connected) {
            return "disconnected";
        }
        switch (state) {
            case 0:
                // the first right menu item switches between clearing the input and going back
                if (hasInput()) {
                    // Each swap happens only when the other variant is showing, so the item is not
                    // replaced on every poll.
                    if (rightMenu.getItem(0).getSeatIndex() == -2) {
                        rightMenu.replaceFirstItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("CLEAR"), -4));
                    }
                } else {
                    if (rightMenu.getItem(0).getSeatIndex() == -4) {
                        rightMenu.replaceFirstItem(new ValueItem().setTextAndIndex(game.midlet.getResources().getString("BACK"), -2));
                    }
                }
                break;
            case 1:
                if (response != null) {
                    // Polling ends the wait once a reply exists: a non-zero result goes to failure
                    // state 2, and zero goes to success state 3.
                    if (response.result != 0) {
                        setState(2);
                    } else {
                        setState(3);
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }
}
