package unnamed;

public final class SeatState {
   public final AppController app;
   public boolean active;
   public byte resultCode;
   public long addedAmount;
   public boolean rebuyPending;
   public BuyinResult rebuyResult;

   private SeatState(AppController table, byte unused) {
      this.app = table;
   }

   SeatState(AppController table) {
      this(table, (byte)0);
   }

   static void setHand(SeatState seat, BuyinResult hand) {
      seat.rebuyPending = false;
      seat.rebuyResult = hand;
   }
}
