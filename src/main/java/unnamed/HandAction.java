/*
 * Holds one or two action codes with an optional chip range and a sent flag, and renders the
 * choice as readable text.
 */
package unnamed;

public final class HandAction {
   public byte[] actions;
   public long fromSum;
   public long toSum;
   /**
    * Starts false for every new instance.
    */
   public boolean sent;

   /**
    * The one-argument form leaves both sums at 0.
    */
   private HandAction(byte[] actions, byte unused) {
      this(actions, 0L, 0L, (byte)0);
   }

   private HandAction(byte[] actions, long fromSum, long toSum, byte unused) {
      this.actions = actions;
      this.fromSum = fromSum;
      this.toSum = toSum;
      this.sent = false;
   }

   public final String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(YourTurnMessage.actionName(this.actions[0]));
      if(this.actions.length > 1) {
         buffer.append('/').append(YourTurnMessage.actionName(this.actions[1]));
         if(this.actions[1] == 24 || this.actions[1] == 25) {
            buffer.append(' ').append(ItemList.formatChips(this.fromSum)).append('-').append(ItemList.formatChips(this.toSum));
         }
      }

      return buffer.toString();
   }

   HandAction(byte[] actions, long fromSum, long toSum) {
      this(actions, fromSum, toSum, (byte)0);
   }

   HandAction(byte[] actions) {
      this(actions, (byte)0);
   }
}
