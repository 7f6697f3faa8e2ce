package unnamed;

public final class HandAction {
   public byte[] actions;
   public long fromSum;
   public long toSum;
   public boolean sent;

   private HandAction(byte[] cards, byte unused) {
      this(cards, 0L, 0L, (byte)0);
   }

   private HandAction(byte[] cards, long fromSum, long toSum, byte unused) {
      this.actions = cards;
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

   HandAction(byte[] cards, long fromSum, long toSum) {
      this(cards, fromSum, toSum, (byte)0);
   }

   HandAction(byte[] cards) {
      this(cards, (byte)0);
   }
}
