/*
 * Outgoing message that sends no packet and instead closes the server connection.
 */
package unnamed;

public final class DisconnectCommand implements OutgoingMessage {
    public final void writeTo(ServerConnection out) {
        out.disconnect();
    }

    public final String toString() {
        return "[DESTROY CONNECTION]";
    }
}
