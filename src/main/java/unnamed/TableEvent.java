/*
 * Decodes a table action packet whose first byte is its type, and queues it on the active table;
 * toString names the action for each known type. Type 31 carries no fields and type 57 only a long
 * sum. Every other type carries a player byte, followed by a long sum for types 11, 24 and 25. The
 * event is dropped when no table is active.
 */
package unnamed;

public final class TableEvent implements RoundEventHandler {
   public byte type;
   public byte player;
   public long sum;

   public TableEvent(byte[] data) throws ProtocolException {
      // The type is taken from the first byte before the reader is set up, so an empty array
      // throws ArrayIndexOutOfBoundsException here, outside the try, rather than a
      // ProtocolException.
      this.type = data[0];
      if(this.type != 31) {
         DataReader reader = new DataReader();
         reader.setData(data);

         try {
            // Type 57 has no player byte, so player keeps its default 0.
            if(this.type == 57) {
               this.sum = reader.readLong();
            } else {
               this.player = reader.readByte();
               // For type 11 the long is the hand id and player is the dealer seat, as toString
               // shows; other types leave sum at 0.
               switch(this.type) {
               case 11:
               case 24:
               case 25:
                  this.sum = reader.readLong();
                  return;
               default:
                  return;
               }
            }
         } catch (Throwable e) {
            // Any failure while reading is rethrown as ProtocolException carrying the original
            // message.
            throw new ProtocolException(e.getMessage());
         }
      }

   }

   public final void handle(AppController controller) {
      if(controller.model.lobby.table != null) {
         controller.model.lobby.table.enqueue(this);
      }

   }

   public final String toString() {
      switch(this.type) {
      case 11:
         return new StringBuffer().append("[START GAME, dealer: ").append(this.player).append(", handID: ").append(this.sum).append("]").toString();
      case 13:
         return new StringBuffer().append("[FOLD, player: ").append(this.player).append("]").toString();
      case 14:
         return new StringBuffer().append("[SMALL BLIND, player: ").append(this.player).append("]").toString();
      case 15:
         return new StringBuffer().append("[BIG BLIND, player: ").append(this.player).append("]").toString();
      case 16:
         return new StringBuffer().append("[CALL, player: ").append(this.player).append("]").toString();
      case 17:
         return new StringBuffer().append("[CHECK, player: ").append(this.player).append("]").toString();
      case 24:
         return new StringBuffer().append("[BET, player: ").append(this.player).append(", sum: ").append(ItemList.formatChips(this.sum)).append("]").toString();
      case 25:
         return new StringBuffer().append("[RAISE, player: ").append(this.player).append(", sum: ").append(ItemList.formatChips(this.sum)).append("]").toString();
      case 27:
         return new StringBuffer().append("[OUT, player: ").append(this.player).append("]").toString();
      case 28:
         return new StringBuffer().append("[BACK, player: ").append(this.player).append("]").toString();
      case 29:
         return new StringBuffer().append("[STANDUP, player: ").append(this.player).append("]").toString();
      case 31:
         return "[LEAVE]";
      case 32:
         return new StringBuffer().append("[POSTING BLIND, player: ").append(this.player).append("]").toString();
      case 34:
         return new StringBuffer().append("[DISCONNECTED, player: ").append(this.player).append("]").toString();
      case 35:
         return new StringBuffer().append("[RECONNECTED, player: ").append(this.player).append("]").toString();
      case 57:
         return new StringBuffer().append("[RAKE, sum: ").append(ItemList.formatChips(this.sum)).append("]").toString();
      // Unknown codes still construct without error; only their text is generic.
      default:
         return "[UNKNOWN TABLE COMMAND]";
      }
   }
}
