/*
 * Holds the user's seat status at a table, together with a rebuy request flag and its result.
 */
package unnamed;

public final class SeatState {
   public final AppController app;
   public boolean active;
   public byte resultCode;
   public long addedAmount;
   public boolean rebuyPending;
   public BuyinResult rebuyResult;

   private SeatState(AppController app, byte unused) {
      this.app = app;
   }

   SeatState(AppController app) {
      this(app, (byte)0);
   }

   static void setRebuyResult(SeatState seat, BuyinResult result) {
      // Clearing the pending flag and storing the result in the same call keeps the two fields
      // consistent.
      seat.rebuyPending = false;
      seat.rebuyResult = result;
   }
}
