package unnamed;

public final class PongResponse implements RoundEventHandler {

    /**
     * Hands itself to the connection state.
     */
    public final void handle(AppController controller) {
        controller.model.connection.onMessage(this);
    }

    public final String toString() {
        return "[PONG]";
    }
}
