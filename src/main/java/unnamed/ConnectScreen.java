/*
 * Screen where the user picks a group and then an entry from the shared GprsDictionary, sees that
 * entry's info, and submits it either as an SMS or as event 4 to the midlet. onShow looks up the
 * four controls by id, fills both lists with a blank first row and maps their list events to
 * negative commands, which getMessageFor then handles. onHide saves both selections and the
 * focused control in game.model under the screen's name, and onReady restores them, so onShow must
 * run before onReady to bind the controls. Because of the blank row, a list index is one more than
 * its dictionary index.
 */
package unnamed;

public final class ConnectScreen extends BaseScreen {
    private ChoiceList xGroupChoice;
    private ChoiceList xEntryChoice;
    private XButton xSubmitButton;

    /**
     * Soft-key menu rows: mainMenu holds only BACK (-2); selectMenu adds the select label (-105).
     * Commands -103 and -104 switch between them.
     */
    private PlayerSlot[][] mainMenu;
    private PlayerSlot[][] selectMenu;
    private MultilineItem xInfoText;
    private GprsDictionary options;
    private String selectLabel = "SELECT_LABEL";

    public ConnectScreen(AppController game) {
        super(game, "conn_help");

        UiResourceLoader skin = game.midlet.getResources();

        mainMenu = new PlayerSlot[][]{
                new PlayerSlot[0],
                {new ValueItem().setTextAndIndex(skin.getString("BACK"), -2)}};

        selectMenu = new PlayerSlot[][]{
                {new ValueItem().setTextAndIndex(skin.getString(selectLabel), -105)},
                {new ValueItem().setTextAndIndex(skin.getString("BACK"), -2)}};
    }

    protected final void onHide() {
        // Focus code saved for onReady: 1 group list, 2 entry list, 3 submit button, 0 for any
        // other panel, which onReady leaves as it is.
        int last = 0;
        if (currentPanel == xGroupChoice) {
            last = 1;
        }
        if (currentPanel == xEntryChoice) {
            last = 2;
        }
        if (currentPanel == xSubmitButton) {
            last = 3;
        }
        // Saved state is [group index, entry index, focus code], keyed by the screen name.
        game.model.put(name, new int[]{xGroupChoice.getSelectedIndex(), xEntryChoice.getSelectedIndex(), last});
    }

    protected final void onReady() {
        // Null until the screen has been hidden once, and then nothing is restored.
        int[] state = (int[]) game.model.get(name);
        if (state != null) {
            xGroupChoice.setSelectedIndex(state[0]);
            // The entry list is refilled for the restored group before the entry index is applied,
            // because that index refers to the group's own entries.
            xEntryChoice.setItems(options.getEntries(xGroupChoice.getChoice()), state[1]);
            showEntryInfo();
            switch (state[2]) {
                case 1:
                    setPanel(xGroupChoice);
                    break;
                case 2:
                    setPanel(xEntryChoice);
                    break;
                case 3:
                    setPanel(xSubmitButton);
                    break;
                default:
                    break;
            }
            // Drop events queued while the saved selection was restored.
            xGroupChoice.events.removeAllElements();
            xEntryChoice.events.removeAllElements();
        }
    }

    protected final String getMessageFor(int cmd) {
        switch (cmd) {
            // -4 follows a new entry selection; -3 follows a new group selection and refills the
            // entry list at index 0, its blank row.
            case -4:
                showEntryInfo();
                break;
            case -3:
                xEntryChoice.setItems(options.getEntries(xGroupChoice.getChoice()), 0);
                break;
            case -2:
                // BACK is the only command that returns a non-null result.
                return "login";
            case -104:
                setDetails(mainMenu);
                break;
            case -105:
                ((ChoiceList) currentPanel).activate();
                break;
            case -103:
                setDetails(selectMenu);
                break;
            case 32:
                // The entry's type picks the action: 0 sends an SMS with its number and text; 1
                // clears both soft menus and passes number and text to the midlet as event 4;
                // other types do nothing.
                GprsEntry ei = options.getEntry(xGroupChoice.getChoice(), xEntryChoice.getSelectedIndex() - 1);
                switch (ei.type) {
                    case 0:
                        SoundManager.sendSms(ei.number, ei.text);
                        break;
                    case 1:
                        leftMenu = null;
                        rightMenu = null;
                        game.midlet.sendEvent((byte) 4, new String[]{
                                ei.number, ei.text});
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Shows or hides the info text and submit button by the entry's type. With no entry, both
     * are hidden. An unknown code leaves them as they were.
     */
    private void showEntryInfo() {
        // Row 0 of the entry list is the blank placeholder, so the dictionary index is the
        // selected index minus one.
        GprsEntry selected = options.getEntry(xGroupChoice.getChoice(), xEntryChoice.getSelectedIndex() - 1);
        if (selected == null) {
            xInfoText.setVisible(false);
            xSubmitButton.setVisible(false);

            return;
        }

        // Type 0 shows only the submit button, type 1 the info text and the button, and type 2 the
        // entry text without a button.
        switch (selected.type) {
            case 0:
                xSubmitButton.setVisible(true);
                xInfoText.setVisible(false);

                break;
            case 1:
                xInfoText.setText(selected.info);
                xInfoText.setVisible(true);
                xSubmitButton.setVisible(true);

                break;
            case 2:
                xInfoText.setText(selected.text);
                xInfoText.setVisible(true);
                xSubmitButton.setVisible(false);

                break;
            default:
                break;
        }
    }

    protected final void onUnhandledKey(int button) {

    }

    protected final void onShow() {
        setDetails(mainMenu);
        // The dictionary is loaded once. The controls are new on every show, so they are looked up,
        // filled and bound each time.
        if (options == null) {
            if (GprsDictionary.instance == null) {
                GprsDictionary.instance = new GprsDictionary();
            }
            options = GprsDictionary.instance;
        }
        // Ids 428 to 431 are the group list, entry list, info text and submit button, in that
        // order.
        xGroupChoice = (ChoiceList) game.keyHandler.findById(428);
        xEntryChoice = (ChoiceList) game.keyHandler.findById(429);
        xInfoText = (MultilineItem) game.keyHandler.findById(430);
        xSubmitButton = (XButton) game.keyHandler.findById(431);
        // The group list gets a blank first row too, so row i + 1 shows names[i]; with 3 names the
        // list holds 4 rows.
        String[] groups = new String[1 + this.options.names.length];
        groups[0] = "";
        for (int i = 0; i < options.names.length; i++) {
            groups[i + 1] = options.names[i];
        }
        xGroupChoice.setItems(groups, 0);
        // The entry list starts with just the blank row until a group is chosen and command -3
        // refills it.
        xEntryChoice.setItems(new String[]{""}, 0);
        // Events 7 and 8 (list opened, closed) show the select and main menus. Event 6 is a new
        // selection.
        xGroupChoice.putMapping(7, -103);
        xGroupChoice.putMapping(8, -104);
        xGroupChoice.putMapping(6, -3);

        xEntryChoice.putMapping(8, -104);
        xEntryChoice.putMapping(7, -103);
        xEntryChoice.putMapping(6, -4);
    }
}
