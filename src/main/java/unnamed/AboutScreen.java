/*
 * Builds the about screen: one empty menu row and a row with a single back item at index -2, which
 * reports "login". Each time the screen shows, text control 419 gets the localized ABOUT_TEXT
 * after its version and year placeholders are filled in.
 */
package unnamed;

import java.util.Calendar;

/**
 * The About screen
 */

public final class AboutScreen extends BaseScreen {
    private PlayerSlot[][] menus;

    public AboutScreen(AppController aGame) {
        super(aGame, "about");
        UiResourceLoader dict = aGame.midlet.getResources();
        menus = new PlayerSlot[][]{new PlayerSlot[]{

            }, new PlayerSlot[]{new ValueItem().setTextAndIndex(dict.getString("BACK"), -2)}
        };
    }

    protected final void onShow() {
        setDetails(menus);
        MultilineItem text = (MultilineItem) game.keyHandler.findById(419);
        String o = game.midlet.getResources().getString("ABOUT_TEXT");
        int paramIndex = o.indexOf("%ver%");
        if (paramIndex != -1) {
            // Only the first %ver% is replaced, with the MIDlet-Version setting; for example
            // "v%ver%" with version 1.2 becomes "v1.2".
            o = o.substring(0, paramIndex) + game.midlet.getSetting("MIDlet-Version") + o.substring(paramIndex + "%ver%".length());
        }
        paramIndex = o.indexOf("%curYear%");
        if (paramIndex != -1) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // The year comes from the device calendar at show time, so it updates whenever the
            // screen is shown again.
            o = o.substring(0, paramIndex) + year + o.substring(paramIndex + "%curYear%".length());
        }
        text.setText(o);
    }

    protected final void onUnhandledKey(int p) {

    }

    protected final String getMessageFor(int index) {
        switch (index) {
            case -2:
                return "login";
        }
        return null;
    }
}
