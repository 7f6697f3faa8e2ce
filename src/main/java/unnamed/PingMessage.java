/*
 * Answers a server ping by queuing a PongMessage on the controller's command queue for the next
 * dispatch.
 */
package unnamed;

public final class PingMessage implements RoundEventHandler {

    public final void handle(AppController controller) {
        controller.commandQueue.addListener(new PongMessage());
    }

    public final String toString() {
        return "[PING]";
    }
}
