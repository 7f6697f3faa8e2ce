package unnamed;

/**
 * Opens the connection to the game server. Writes no packet. The host and port come from the
 * JAD properties Server-Host and Server-Port, else the given host and PORT.
 */
public final class ConnectRequest implements OutgoingMessage {

    public static final int PORT = 7700;

    private final String host;
    private final int port;

    public ConnectRequest(AppHost midlet, String defaultHost) {
        String value = midlet.getSetting("Server-Host");
        host = value == null ? defaultHost : value;
        value = midlet.getSetting("Server-Port");
        port = value == null ? PORT : Integer.parseInt(value);
    }

    public final void writeTo(ServerConnection out) {
        out.connect(host, port);
    }

    public final String toString() {
        return "[CREATE CONNECTION, " + host + ":" + port + "]";
    }
}
