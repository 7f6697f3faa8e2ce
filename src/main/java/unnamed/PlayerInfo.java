/*
 * Holds one player's data at a table, built from a PlayerSnapshot, and keeps the logged-in user's
 * account balance in step with that player's stack. Stack changes made through addChips and
 * removeChips go through setStack. For the user's own seat, setStack copies the new stack into the
 * play-money or real-money account, chosen by the table's category. The static helpers record the
 * last action with a timestamp and set the folded and sit-out flags.
 */
package unnamed;

public final class PlayerInfo {
   private final AppController controller;
   public final String name;
   public long stack;
   public byte state;
   public byte[] cards;
   public long bet;
   public String lastAction;
   public Long lastAmount;
   public long lastActionTime;
   public boolean isMe;
   public boolean folded;
   boolean sitOut;
   public boolean dealt;

   private PlayerInfo(AppController controller, PlayerSnapshot info, byte unused) {
      this.controller = controller;
      this.name = info.name;
      // The player counts as the current user when the names match ignoring case, compared through
      // toUpperCase; this needs account.username to be non-null.
      this.isMe = this.name.toUpperCase().equals(controller.model.account.username.toUpperCase());
      this.stack = info.stack;
      this.state = info.state;
      // The snapshot's card array is stored by reference, so later writes into cards, such as
      // those from DealAnimation, go into that same array.
      this.cards = info.holeCards;
      this.bet = info.bet;
   }

   public final void setCards(byte[] cards) {
      this.cards = cards;
   }

   private void setStack(long stack) {
      this.stack = stack;
      // mirror the own stack into the account balance of the table's category
      if(this.isMe) {
         Wager stakes;
         // Needs lobby.table to be set. Category 0 updates play money and 1 updates real money;
         // any other category leaves both accounts alone.
         if((stakes = this.controller.model.lobby.table.category).category == 0) {
            this.controller.model.account.playMoneyAccount.setAmount(stack);
         } else if(stakes.category == 1) {
            this.controller.model.account.realMoneyAccount.setAmount(stack);
         }
      }

   }

   public final void addChips(long amount) {
      // Assigning stack directly skips the account mirroring that these two methods provide.
      this.setStack(this.stack + amount);
   }

   public final void removeChips(long amount) {
      this.setStack(this.stack - amount);
   }

   public final void setState(byte state) {
      this.state = state;
   }

   public final void setBet(long bet) {
      this.bet = bet;
   }

   public final String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(this.name).append('/').append(ItemList.formatChips(this.stack)).append('/').append(PlayerSnapshot.stateName(this.state)).append('/').append('[');
      if(this.cards != null) {
         for(int i = 0; i < this.cards.length; ++i) {
            buffer.append(ByteFormat.format(this.cards[i]));
            if(i < this.cards.length - 1) {
               buffer.append(' ');
            }
         }
      } else {
         buffer.append("null");
      }

      buffer.append(']').append('/').append("bet").append(ItemList.formatChips(this.bet));
      return buffer.toString();
   }

   PlayerInfo(AppController controller, PlayerSnapshot info) {
      this(controller, info, (byte)0);
   }

   static boolean isMe(PlayerInfo player) {
      return player.isMe;
   }

   static void setLastAction(PlayerInfo player, String action) {
      player.lastAction = action;
      // A null lastAmount marks an action without an amount; lastActionTime is the wall-clock time
      // of the call in milliseconds.
      player.lastAmount = null;
      player.lastActionTime = System.currentTimeMillis();
   }

   static void markFolded(PlayerInfo player) {
      player.folded = true;
   }

   static void setLastAction(PlayerInfo player, String action, long amount) {
      player.lastAction = action;
      player.lastAmount = new Long(amount);
      player.lastActionTime = System.currentTimeMillis();
   }

   static void setSitOut(PlayerInfo player, boolean sitOut) {
      player.sitOut = sitOut;
   }
}
