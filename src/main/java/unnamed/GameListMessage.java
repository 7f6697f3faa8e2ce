/*
 * Parses a game-list payload into Wager entries, sorts them in place, and on handle stores that
 * array as the lobby's game modes and clears the pending-request flag. Parsing and sorting run in
 * the constructor, so a built message is ready to hand over. Any Throwable raised while reading or
 * sorting is rethrown as a ProtocolException with the same message.
 */
package unnamed;

public final class GameListMessage
  implements RoundEventHandler
{
  private Wager[] entries;

  public GameListMessage(byte[] data)
    throws ProtocolException
  {
    DataReader reader = new DataReader();

    reader.setData(data);
    try {
      // A negative count makes the array allocation throw, which the catch below turns into a
      // ProtocolException.
      short count = reader.readShort();
      this.entries = new Wager[count];
      for (int n = 0; n < count; n++) {
        long modeId = reader.readLong();
        byte category = reader.readByte();
        byte variant = reader.readByte();
        long stake = reader.readLong();
        long pot = reader.readLong();
        this.entries[n] = new Wager(modeId, category, variant, stake, pot);
      }

      // insertion sort by category, kind, stake and pot
      for (int j = 1; j < this.entries.length; j++) {
        Wager wager = this.entries[j];
        int i;
        for (i = j - 1; i >= 0; i--) {
          Wager prev = this.entries[i];
          Wager cur = wager;
          // diff is negative when cur belongs before prev: ascending by category, then kind, then
          // stake, then pot, with a null sorting after any non-null. Example: equal category and
          // kind, prev stake 50 and cur stake 20 give -1, so prev shifts one slot right.
          int diff = (prev == cur) ? 0 : (prev == null) ? 1 : (cur == null) ? -1 : cur.category != prev.category ? cur.category - prev.category : cur.kind != prev.kind ? cur.kind - prev.kind : cur.stake != prev.stake ? (cur.stake < prev.stake ? -1 : 1) : cur.pot != prev.pot ? (cur.pot < prev.pot ? -1 : 1) : 0;

          // Stopping at zero keeps equal entries in the order they arrived.
          if (diff >= 0) break;
          this.entries[(i + 1)] = this.entries[i];
        }
        this.entries[(i + 1)] = wager;
      }
    } catch (Throwable e) {
      throw new ProtocolException(e.getMessage());
    }
  }

  public final void handle(AppController controller) {
    Lobby lobby = controller.model.lobby;
    // The lobby keeps this array itself, not a copy.
    lobby.gameModes = this.entries;
    lobby.gameModesRequested = false;
  }

  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[GET GAMES, ").append(this.entries.length).append(":\r\n");
    for (int i = 0; i < this.entries.length; i++) {
      sb.append('\t')
        .append(this.entries[i].toString())
        .append("\r\n");
    }
    sb.append(']');
    return sb.toString();
  }
}
