package unnamed;

public final class SeatState {
   public final AppController table;
   public boolean active;
   public byte status;
   public long since;
   public boolean pending;
   public BuyinResult hand;

   private SeatState(AppController table, byte unused) {
      this.table = table;
   }

   SeatState(AppController table) {
      this(table, (byte)0);
   }

   static void setHand(SeatState seat, BuyinResult hand) {
      seat.pending = false;
      seat.hand = hand;
   }
}
