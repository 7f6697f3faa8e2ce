/*
 * Round event that passes itself to the controller's connection state when it is handled.
 */
package unnamed;

public final class ConnectionEstablished implements RoundEventHandler {

    public ConnectionEstablished() {
    }

    public void handle(AppController client) {
        client.model.connection.onMessage(this);
    }

    public String toString() {
        return "[CONNECTION ESTABLISHED]";
    }
}
