package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * Form for entering a phone number to send an SMS text to. Both commands return to the previous
 * screen.
 */
public final class SendToFriendForm
  implements CommandListener
{
  Form form;
  private TextField numberField;
  private TextField messageField;
  private Command backCommand;
  private Command sendCommand;
  private String smsText;
  private final AppController session;

  public SendToFriendForm(AppController controller)
  {
    this.session = controller;
    UiResourceLoader loader = controller.midlet.getResources();
    String string1 = loader.getString("PHONE_NUMBER_SEND_TO_FRIEND");
    String string2 = loader.getString("SEND_PHONE_TO_FRIEND");
    String string3 = loader.getString("SEND_TO_FRIEND_DESCRIPTION");
    String string4 = loader.getString("SEND_STF");
    String string5 = loader.getString("BACK");
    this.smsText = loader.getString("SMS_TEXT");
    this.numberField = new TextField(string1, "", 14, 0);
    // 3 is TextField.PHONENUMBER; the 14 above caps the entry at 14 characters.
    this.numberField.setConstraints(3);
    // 131072 is TextField.UNEDITABLE: the description is shown read-only.
    this.messageField = new TextField("", string3, 110, 131072);
    this.form = new Form(string2, new Item[] { this.numberField, this.messageField });
    // OK command with priority 1, ahead of the BACK command at priority 2.
    this.sendCommand = new Command(string4, 4, 1);
    this.backCommand = new Command(string5, 2, 2);
    this.form.addCommand(this.sendCommand);
    this.form.addCommand(this.backCommand);
    this.form.setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Commands from any other screen are ignored.
    if (displayable != this.form)
      return;
    if (command != this.sendCommand) {
      if (command == this.backCommand) {
        this.session.midlet.close();
      }
    } else {
      SendToFriendForm form = this;
      form.numberField.getString();
      // Starts the send in the background and leaves at once without waiting for a result.
      SoundManager.loadInBackground(form.numberField.getString(), form.smsText);
      form.session.midlet.close();
    }
  }
}
