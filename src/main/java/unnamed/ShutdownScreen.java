package unnamed;

/**
 * Shown while the server is updating. It clears the shutdown flag and removes the previous
 * screen's softkeys and message text (117) if present.
 */
public final class ShutdownScreen extends BaseScreen {
    public ShutdownScreen(AppController controller) {
        super(controller, "shutdown");
        controller.model.connection.shutdownPending = false;
        TableWidget leftSoftkey = controller.keyHandler.findById(483);
        if (leftSoftkey != null) {
            controller.keyHandler.removeItem(leftSoftkey);
        }
        TableWidget rightSoftkey = controller.keyHandler.findById(484);
        if (rightSoftkey != null) {
            controller.keyHandler.removeItem(rightSoftkey);
        }
        TableWidget textItem = controller.keyHandler.findById(117);
        if (textItem != null) {
            controller.keyHandler.removeItem(textItem);
        }
    }

    public final void onShow() {
        ((MultilineItem) this.game.keyHandler.findById(117)).setText(this.game.midlet.getResources().getString("DSERVER_IS_UPDATING"));
        this.showMenu(false);
        this.rightMenu.addItem(new ValueItem().setTextAndIndex(this.game.midlet.getResources().getString("EXIT_BTN"), -5));
    }

    protected final String getMessageFor(int key) {
        // Exit queues a disconnect and drops the watched table before returning to the login screen.
        if (key == -5) {
            this.game.commandQueue.addListener(new DisconnectCommand());
            this.game.model.lobby.table = null;
            return "login";
        }
        return null;
    }

    protected final void onUnhandledKey(int keyCode) {
    }
}
