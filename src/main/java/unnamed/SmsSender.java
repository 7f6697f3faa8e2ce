/*
 * Sends one text message to a phone number through the Wireless Messaging API, running as a
 * Runnable so it can be given its own thread.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
   private final String number;
   private final String text;

   public SmsSender(String number, String text) {
      this.number = number;
      this.text = text;
   }

   public final void run() {
      MessageConnection connection = null;

      try {
         connection = (MessageConnection)Connector.open(new StringBuffer().append("sms://").append(this.number).toString());
         // newMessage with "text" creates a text message, which the cast relies on.
         TextMessage message = (TextMessage)connection.newMessage("text");
         message.setPayloadText(this.text);
         connection.send(message);
      } catch (Throwable e) {
         // Failures are only printed; the caller gets no result.
         e.printStackTrace();
      } finally {
         // The connection is closed even after a failed send, and errors while closing are
         // dropped.
         if(connection != null) {
            try {
               connection.close();
            } catch (Throwable e) {
               ;
            }
         }

      }

   }
}
