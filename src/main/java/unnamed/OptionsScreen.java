package unnamed;

/**
 * The options screen: check boxes for sound (436), four-colour cards (437) and auto-post blinds
 * (438), and BACK to the screen it was opened from. A toggled box (commands 1 to 3) changes its
 * Settings flag at once; the settings are saved when leaving.
 */
public final class OptionsScreen extends BaseScreen {
    private PlayerSlot[][] menus;

    public OptionsScreen(AppController aGame) {
        super(aGame, "options");
        UiResourceLoader dict = aGame.midlet.getResources();
        menus = new PlayerSlot[][]{new PlayerSlot[0],
            new PlayerSlot[]{new ValueItem().setTextAndIndex(dict.getString("BACK"), -2)}
        };
    }

    protected final void onShow() {
        setDetails(menus);
        Settings settings = game.model.settings;
        ((CheckBox) game.keyHandler.findById(436)).setChecked(settings.sound);
        ((CheckBox) game.keyHandler.findById(437)).setChecked(settings.fourColorCards);
        ((CheckBox) game.keyHandler.findById(438)).setChecked(settings.autoBlinds);
    }

    protected final void onHide() {
        game.model.settings.save();
    }

    protected final void onUnhandledKey(int p) {
    }

    protected final String getMessageFor(int index) {
        Settings settings = game.model.settings;
        switch (index) {
            case -2:
                return game.peekState();
            case 1:
                settings.sound = ((CheckBox) game.keyHandler.findById(436)).checked;
                break;
            case 2:
                settings.fourColorCards = ((CheckBox) game.keyHandler.findById(437)).checked;
                break;
            case 3:
                settings.autoBlinds = ((CheckBox) game.keyHandler.findById(438)).checked;
                break;
        }
        return null;
    }
}
