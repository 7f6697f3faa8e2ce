/*
 * Round event that hands itself to the controller's connection state through onMessage.
 */
package unnamed;

public final class ConnectionLost implements RoundEventHandler {

    public ConnectionLost() {
    }

    public void handle(AppController client) {
        client.model.connection.onMessage(this);
    }

    public String toString() {
        return "[CONNECTION LOST]";
    }
}
