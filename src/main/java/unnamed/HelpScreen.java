package unnamed;

/**
 * The help screen: the help text (433), a FEEDBACK button (434) that opens the feedback form, and
 * BACK to the screen it was opened from. Its state is kept in the model under "help" as an
 * int[4]: [0] the help text's scroll line, [3] 1 once feedback was sent (set by FeedbackForm);
 * [1] and [2] are unused.
 */
public final class HelpScreen extends BaseScreen {
    private PlayerSlot[][] menus;

    public HelpScreen(AppController aGame) {
        super(aGame, "help");
        UiResourceLoader dict = aGame.midlet.getResources();
        menus = new PlayerSlot[][]{new PlayerSlot[0],
            new PlayerSlot[]{new ValueItem().setTextAndIndex(dict.getString("BACK"), -2)}
        };
    }

    protected final void onShow() {
        setDetails(menus);
    }

    /**
     * Restores the scroll line. Once feedback was sent the FEEDBACK button is hidden.
     */
    protected final void onReady() {
        int[] help = (int[]) game.model.get(name);
        if (help != null) {
            MultilineItem text = (MultilineItem) game.keyHandler.findById(433);
            text.setSelectedLine(help[0]);
            if (help[3] == 1) {
                game.keyHandler.findById(434).setVisible(false);
                setPanel(text);
            }
        }
    }

    protected final void onHide() {
        int[] help = (int[]) game.model.get(name);
        if (help == null) {
            help = new int[4];
        }
        help[0] = ((MultilineItem) game.keyHandler.findById(433)).getScrollPosition();
        game.model.put(name, help);
    }

    protected final void onUnhandledKey(int p) {
    }

    protected final String getMessageFor(int index) {
        switch (index) {
            case 1:
                // Both soft menus are dropped before form 2 takes over the display; the screen is
                // entered again when the form closes.
                leftMenu = null;
                rightMenu = null;
                game.midlet.sendEvent((byte) 2, null);
                break;
            case -2:
                return game.peekState();
        }
        return null;
    }
}
