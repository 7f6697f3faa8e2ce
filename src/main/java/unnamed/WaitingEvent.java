package unnamed;

public final class WaitingEvent implements RoundEventHandler {

    public WaitingEvent() {
    }

    public void handle(AppController client) {
        // Without a pending request the event is dropped.
        if (client.model.session.pendingRequest != null) {
            client.model.session.pendingRequest.onMessage(this);
        }
    }

    public String toString() {
        return "[WAITING]";
    }
}
