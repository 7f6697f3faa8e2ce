package unnamed;

/**
 * A queued request to the connection; most build a packet and hand it to send.
 */
public interface OutgoingMessage {
    public void writeTo(ServerConnection connection);
}
