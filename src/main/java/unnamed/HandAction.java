package unnamed;

public final class HandAction {
   public byte[] cards;
   public long fromSum;
   public long toSum;
   public boolean done;

   private HandAction(byte[] cards, byte unused) {
      this(cards, 0L, 0L, (byte)0);
   }

   private HandAction(byte[] cards, long fromSum, long toSum, byte unused) {
      this.cards = cards;
      this.fromSum = fromSum;
      this.toSum = toSum;
      this.done = false;
   }

   public final String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(YourTurnMessage.actionName(this.cards[0]));
      if(this.cards.length > 1) {
         buffer.append('/').append(YourTurnMessage.actionName(this.cards[1]));
         if(this.cards[1] == 24 || this.cards[1] == 25) {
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
