/*
 * Runnable that leaves the current screen and puts a native LCDUI screen on the display chosen by
 * kind: 3 shows an error Alert with the payload text, 1 the send-to-friend form, 2 the feedback
 * form and 4 an SMS edit form built from a two-string payload. The payload's type depends on kind,
 * so the kind and payload must be created together.
 */
package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class ScreenSwitcher implements Runnable {
    private final byte kind;
    private final Object payload;
    private final Display display;
    private final MoPoMIDlet midlet;

    public ScreenSwitcher(MoPoMIDlet game, byte switchKind, Object switchPayload, Display disp) {
        this.midlet = game;
        this.kind = switchKind;
        this.payload = switchPayload;
        this.display = disp;
    }

    public final void run() {
        midlet.controller.screen.leave("");

        Form intent = null;
        switch (kind) {
            case 3:
                // Kind 3 requires a String payload.
                String info = (String) payload;
                // The canvas is the Alert's next displayable, so dismissing it returns to the
                // game.
                display.setCurrent(new Alert("ololo!", info, null, AlertType.ERROR), midlet.canvas);
                return;
            case 1:
                intent = new SendToFriendForm(midlet.controller).form;
                break;
            case 4:
                // Kind 4 requires a String array of at least two elements, passed on in order.
                String[] pair = (String[]) payload;
                intent = new SmsEditForm(midlet.controller, pair[0], pair[1]).form;
                break;
            case 2:
                intent = new FeedbackForm(midlet.controller).form;
                break;
            default:
                break;
        }

        display.setCurrent(intent);
    }
}
