/*
 * Parses a join payload, the table's state followed by a list of seated players, into a GameState
 * and PlayerSnapshot array in the constructor. On handle, the data opens a new PokerTable only if
 * the lobby is waiting to join that exact table id. Otherwise a TableCommand with code 31 is
 * queued on the client's command queue. Any Throwable during parsing is rethrown as a
 * ProtocolException.
 */
package unnamed;

public final class JoinMessage implements RoundEventHandler
{
  private GameState info;
  private PlayerSnapshot[] players;

  public JoinMessage(byte[] data)
    throws ProtocolException
  {

    DataReader reader = new DataReader();

    reader.setData(data);
    try {
      GameState info1 = new GameState();
      info1.tableId = reader.readLong();
      info1.roomId = reader.readLong();
      info1.roomName = reader.readString();
      info1.gameMode = reader.readLong();
      // playerCount is not read from the payload; it is always set to 10.
      info1.playerCount = 10;
      info1.intervalFirst = reader.readByte();
      info1.intervalSecond = reader.readByte();
      info1.intervalThird = reader.readByte();
      info1.state = reader.readByte();
      info1.dealerSeat = reader.readByte();
      info1.currentBet = reader.readLong();
      info1.pot = reader.readLong();
      // Exactly five board-card bytes are read whatever the game state, so the payload must always
      // carry all five.
      info1.boardCards = new byte[5];
      for (int i = 0, l = 5; i < l; i++)
        info1.boardCards[i] = reader.readByte();
      info1.activeSeat = reader.readByte();
      // count is a signed byte, so a wire value above 127 reads negative and the array allocation
      // fails into a ProtocolException.
      byte count = reader.readByte();
      this.players = new PlayerSnapshot[count];
      for (int i = 0; i < this.players.length; i++) {
        this.players[i] = new PlayerSnapshot();
        this.players[i].seat = reader.readByte();
        this.players[i].name = reader.readString();
        this.players[i].stack = reader.readLong();
        this.players[i].state = reader.readByte();
        // Each player record carries exactly two hole-card bytes.
        this.players[i].holeCards = new byte[2];
        for (int j = 0; j < 2; j++) {
          this.players[i].holeCards[j] = reader.readByte();
        }
        this.players[i].bet = reader.readLong();
      }

      // info is assigned only once the whole payload has parsed; a failure throws out of the
      // constructor before this.
      this.info = info1;
    }
    catch (Throwable e) {
      throw new ProtocolException(e.getMessage());
    }
  }

  public final void handle(AppController controller) {
    Lobby lobby = controller.model.lobby;
    // Both the pending flag and the table id must match; a join for another table, or with no join
    // pending, takes the queued-command path.
    if ((lobby.joinPending) && (this.info.tableId == lobby.pendingTableId))
    {
      lobby.table = new PokerTable(lobby.client, this.info, this.players);
      return;
    }

    lobby.client.commandQueue.addListener(new TableCommand((byte) 31));
  }

  public final String toString() {
    StringBuffer sb = new StringBuffer();
    String nl = "\r\n";
    sb.append("[JOIN:").append(nl)
      .append(this.info)
      .append(nl);
    if (this.players != null) {
      for (int i = 0, l = this.players.length; i < l; i++) {
        sb.append(nl).append('\t')
          .append(this.players[i].toString());
      }
    } else {
      sb.append(nl).append('\t').append("No players");
    }
    sb.append(']');
    return sb.toString();
  }
}
