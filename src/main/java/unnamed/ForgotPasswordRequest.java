/*
 * Sends a password reset request carrying the email string in a packet of type 43, and describes
 * itself through toString.
 */
package unnamed;

public final class ForgotPasswordRequest implements OutgoingMessage {
   private final String email;

   public ForgotPasswordRequest(String email) {
      this.email = email;
   }

   public final void writeTo(ServerConnection connection) {
      PacketWriter writer;
      (writer = new PacketWriter()).writeString(this.email);
      connection.send(writer.toPacket((byte)43));
   }

   public final String toString() {
      return new StringBuffer().append("[FORGOT PASSWORD, email: \"").append(this.email).append("\"]").toString();
   }
}
