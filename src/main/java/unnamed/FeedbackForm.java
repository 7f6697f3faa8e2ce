/*
 * Shows a native LCDUI form holding one text field plus Send and Back commands, and handles those
 * commands itself. Send queues a FeedbackRequest with the typed text, marks a flag in the model's
 * "help" data and closes the midlet. Back closes the midlet without sending anything.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 *  Form for sending user feedback
 */
public final class FeedbackForm
    implements CommandListener
{
    
    private TextField messageField;
    
    private final AppController game;
    
    Form form;
    
    private Command backCommand;
    private Command sendCommand;

    public FeedbackForm(AppController game)
    {
        this.game = game;
        // Empty label and initial text; input is capped at 110 characters of any kind.
        messageField = new TextField("", "", 110, TextField.ANY);
        form = new Form(game.midlet.getResources().getString("FEEDBACK"), new Item[] { messageField });
        // Send uses the OK type with priority 1 and Back the BACK type with priority 2, which the
        // platform may use to place them on softkeys.
        sendCommand = new Command(game.midlet.getResources().getString("SEND"), Command.OK, 1);
        backCommand = new Command(game.midlet.getResources().getString("BACK"), Command.BACK, 2);
        form.addCommand(sendCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
    }

    /* (non-Javadoc)
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command c, Displayable disp)
    {
        // Commands from any other displayable are ignored.
        if (disp == form)
        {
            if (c == sendCommand)
            {
                game.commandQueue.addListener(new FeedbackRequest(messageField.getString()));
                int[] helpData = (int[]) game.model.get("help");
                // The flag is written only when the array has exactly four entries: slot 3 becomes
                // 1 and the array is stored again under the same key.
                if (helpData != null && helpData.length == 4)
                {
                    helpData[3] = 1;
                    game.model.put("help", helpData);
                }
                else
                {
                    // Any other shape is only printed; the feedback was already queued and the
                    // midlet still closes below.
                    System.out.println("HELP data:  " + helpData + "| is null = " + (helpData == null));
                }
                game.midlet.close();
            }
            else if (c == backCommand)
            {
                game.midlet.close();
            }
        }
    }


}
