/*
 * Holds summary statistics for one table together with its player list, and renders them as
 * multi-line text.
 */
package unnamed;

public final class TableStats {
   public final long tableId;
   private final long averagePot;
   private final int playersAtFlop;
   private final int handsPerHour;
   public final NamedAmount[] players;

   public TableStats(long tableId, long averagePot, int playersAtFlop, int handsPerHour, NamedAmount[] players) {
      this.tableId = tableId;
      this.averagePot = averagePot;
      this.playersAtFlop = playersAtFlop;
      this.handsPerHour = handsPerHour;
      this.players = players;
   }

   public final String toString() {
      // Lines are separated by CR LF, and each player follows on its own line, indented with a
      // tab.
      String newline = "\r\n";
      StringBuffer buffer = new StringBuffer();
      buffer.append("Table ").append(this.tableId);
      buffer.append(newline).append("Average pot: ").append(ItemList.formatChips(this.averagePot));
      buffer.append(newline).append("Players at flop: ").append(this.playersAtFlop);
      buffer.append(newline).append("Hands/hr: ").append(this.handsPerHour);
      // A null players array only leaves out the player lines.
      if(this.players != null) {
         int count = this.players.length;
         for(int i = 0; i < count; ++i) {
            buffer.append(newline).append('\t').append(this.players[i].toString());
         }
      }

      return buffer.toString();
   }
}
