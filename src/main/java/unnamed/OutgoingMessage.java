package unnamed;

/**
 * A message that builds its own packet and hands it to the connection's send.
 */
public interface OutgoingMessage {
    public void writeTo(ServerConnection connection);
}
