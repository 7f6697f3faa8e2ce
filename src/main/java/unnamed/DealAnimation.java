/*
 * Reveals the dealt hole cards over about one second, two per seat, by copying them into the
 * table's players as time passes. Each tick works out how many cards should be visible by now and
 * fills in only those not yet shown, so a late tick catches up at once.
 */
package unnamed;

public final class DealAnimation implements Blinkable {
   private final PokerTable table;
   private final byte[] order;
   private final byte[][] cards;
   private final long startTime;
   private final long interval;
   private int shown = 0;

   private DealAnimation(PokerTable table, byte[] order, byte[][] cards, byte unused) {
      this.table = table;
      this.order = order;
      this.cards = cards;
      this.startTime = System.currentTimeMillis();
      // two cards per seat dealt within one second
      this.interval = 1000L / (order.length << 1);
   }

   public final boolean isSuspended() {
      return true;
   }

   public final boolean tick() {
      int dealt;
      // Elapsed time divided by the interval gives the number of cards due, capped at two per
      // seat; at 300 ms with a 125 ms interval, 2 cards are due.
      if((dealt = Math.min((int)((System.currentTimeMillis() - this.startTime) / this.interval), this.order.length << 1)) > this.shown) {
         for(int step = this.shown; step < dealt; ++step) {
            // Cards go round the table: first each seat's card 0, then each seat's card 1. With 4
            // seats, step 5 is seat 1's second card.
            int seatIndex = step % this.order.length;
            int cardIndex = step / this.order.length;
            // An empty seat still uses up its step, so the timing of the other cards stays the
            // same.
            if(this.table.seats[this.order[seatIndex]] != null) {
               PlayerInfo player = this.table.seats[this.order[seatIndex]];
               byte card = this.cards[seatIndex][cardIndex];
               player.cards[cardIndex] = card;
            }
         }

         this.shown = dealt;
      }

      // Returns true once every card has been placed.
      if(this.shown >= this.order.length << 1) {
         return true;
      } else {
         return false;
      }
   }

   DealAnimation(PokerTable table, byte[] order, byte[][] cards) {
      this(table, order, cards, (byte)0);
   }
}
