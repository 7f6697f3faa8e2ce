/*
 * Builds an LCDUI form asking for a phone number, with a read-only description, and listens for
 * its two commands. Send passes the entered number and the fixed SMS_TEXT resource to
 * SoundManager.sendSms and then calls midlet.close(); Back only calls midlet.close(). All labels
 * and the message text come from the resource loader.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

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
    String numberLabel = loader.getString("PHONE_NUMBER_SEND_TO_FRIEND");
    String title = loader.getString("SEND_PHONE_TO_FRIEND");
    String description = loader.getString("SEND_TO_FRIEND_DESCRIPTION");
    String sendLabel = loader.getString("SEND_STF");
    String backLabel = loader.getString("BACK");
    this.smsText = loader.getString("SMS_TEXT");
    this.numberField = new TextField(numberLabel, "", 14, TextField.ANY);
    // The 14 above caps the entry at 14 characters.
    this.numberField.setConstraints(TextField.PHONENUMBER);
    // The description is shown read-only.
    this.messageField = new TextField("", description, 110, TextField.UNEDITABLE);
    this.form = new Form(title, new Item[] { this.numberField, this.messageField });
    this.sendCommand = new Command(sendLabel, Command.OK, 1);
    this.backCommand = new Command(backLabel, Command.BACK, 2);
    this.form.addCommand(this.sendCommand);
    this.form.addCommand(this.backCommand);
    this.form.setCommandListener(this);
  }

  /**
   * Commands from any other displayable are ignored.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (displayable != this.form)
      return;
    if (command != this.sendCommand) {
      if (command == this.backCommand) {
        this.session.midlet.close();
      }
    } else {
      // The number goes through as entered, empty or not, and the text sent is always smsText, not
      // the description shown.
      SoundManager.sendSms(this.numberField.getString(), this.smsText);
      this.session.midlet.close();
    }
  }
}
