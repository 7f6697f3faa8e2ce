/*
 * Shows an LCDUI form for editing an SMS body before it goes to a fixed number. The constructor
 * builds the form with one text field, prefilled with the given text and limited to 120
 * characters. It then adds send and back commands and registers itself as the command listener.
 * commandAction sends the edited text and closes on send, and only closes on back.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class SmsEditForm implements CommandListener {
    Form form;
    private String phoneNumber;
    private final AppController context;
    private TextField textField;
    private Command sendCommand;
    private Command backCommand;

    public SmsEditForm( AppController context, String phoneNumber, String text ) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        UiResourceLoader resources = context.midlet.getResources();
        String title = resources.getString( "EDIT_SMS_BODY_TITLE" );
        String sendLabel = resources.getString( "SEND_STF" );
        String backLabel = resources.getString( "BACK" );
        // TextField throws IllegalArgumentException if the initial text is longer than the
        // 120-character maximum.
        textField = new TextField( "sms text", text, 120, TextField.ANY );
        form = new Form( title, new Item[] { textField } );
        // Priority 1 ranks send ahead of back, which has 2, wherever the device orders commands by
        // priority.
        sendCommand = new Command( sendLabel, Command.OK, 1 );
        backCommand = new Command( backLabel, Command.BACK, 2 );
        form.addCommand( sendCommand );
        form.addCommand( backCommand );
        form.setCommandListener( this );
    }

    /**
     * Sends the edited text on the send command, then closes; back only closes.
     */
    public final void commandAction( Command c, Displayable d ) {
        // Commands from any other Displayable are ignored.
        if( d == form ) {
            if( c == sendCommand ) {
                String text = textField.getString();
                // The number and edited text go to SoundManager.sendSms; the form closes
                // as soon as that call returns.
                SoundManager.sendSms( phoneNumber, text );
                context.midlet.close();
                return;
            }
            if( c == backCommand ) {
                context.midlet.close();
            }
        }
    }
}
