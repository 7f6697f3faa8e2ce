package unnamed;

/**
 * Shows the message stored under "server_msg" in the model.
 */
public final class ServerMessageScreen extends BaseScreen {

    public ServerMessageScreen(AppController controller) {
        super(controller, "server_msg");
        UiResourceLoader ui = controller.midlet.getResources();
        softKeys = new PlayerSlot[][] {
            { new ValueItem().setTextAndIndex(ui.getString("UPDATE_SOFTKEY"), - 3)},
            { new ValueItem().setTextAndIndex(ui.getString("BACK"), - 2)}
        };
        done = false;
    }

    protected String getMessageFor(int itemID) {
        switch (itemID) {
            case - 3:
                game.midlet.openUrl(url);
            break;

            case - 2:
                return "mainmenu";
        }
        return null;
    }

    protected void onUnhandledKey(int keyCode) {
    }

    protected String getDefaultMessage() {
        if (done) {
            return "mainmenu";
        } else {
            return super.getDefaultMessage();
        }
    }

    protected void onShow() {
        setDetails(softKeys);
    }

    /**
     * Format is "url|body", split at the first '|'. Without '|' the whole text is the body and
     * the menu is hidden. A missing or empty message sets done, so the next poll returns to the
     * main menu.
     */
    protected void onReady() {
        String msg;
        if ((msg = (String) game.model.get("server_msg")) == null || msg.length() == 0) {
            done = true;
            return;
        }
        int index;
        if ((index = msg.indexOf('|')) != - 1) {
            url = msg.substring(0, index);
            ((MultilineItem) game.keyHandler.findById(475)).setText(msg.substring(index + 1));
        } else {
            ((MultilineItem) game.keyHandler.findById(475)).setText(msg);
            hideMenu(true);
        }
    }

    private PlayerSlot[][] softKeys;
    private boolean done;
    private String url;
}
