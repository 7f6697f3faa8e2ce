package unnamed;

public final class WaitingEvent implements RoundEventHandler {

    public WaitingEvent() {
    }

    public void handle(AppController client) {
        // Without an active table the event is dropped.
        if (client.model.lobby.table != null) {
            client.model.lobby.table.enqueue(this);
        }
    }

    public String toString() {
        return "[WAITING]";
    }
}
