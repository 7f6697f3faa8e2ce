/*
 * Parses an incoming portal update packet into an optional action code and a list of byte-array
 * changes. Any parse problem surfaces as a ProtocolException. handle leaves the controller
 * untouched, and toString reports the action and the number of changes.
 */
package unnamed;

public final class PortalUpdate implements RoundEventHandler {
   private final boolean hasAction;
   private final int action;
   private final byte[][] changes;

   public PortalUpdate(byte[] data) throws ProtocolException {
      DataReader reader = new DataReader();
      reader.setData(data);

      try {
         // The action value is read whether or not hasAction is set, since it occupies its place
         // in the packet either way.
         this.hasAction = reader.readBoolean();
         this.action = reader.readInt();
         int count = reader.readInt();
         // every change takes at least one byte of the packet
         if(count < 0 || count > data.length) {
            throw new ProtocolException(new StringBuffer().append("invalid change count: ").append(count).toString());
         }

         this.changes = new byte[count][];

         for(int i = 0; i < count; ++i) {
            this.changes[i] = reader.readBytes();
         }

      } catch (Throwable e) {
         // Every failure, including the count check above, is rethrown as a ProtocolException that
         // carries only the original message.
         throw new ProtocolException(e.getMessage());
      }
   }

   public final void handle(AppController controller) {
   }

   public final String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("[UPDATE PORTAL");
      if(this.hasAction) {
         buffer.append(", action: ").append(this.action);
      }

      buffer.append(", changes: ").append(this.changes.length);
      buffer.append(']');
      return buffer.toString();
   }
}
