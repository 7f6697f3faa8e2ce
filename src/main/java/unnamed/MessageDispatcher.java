/*
 * Collects incoming round events and outgoing messages from any thread, then drains both on
 * dispatch, which also runs a keep-alive. Each dispatch first writes the queued outgoing messages
 * to the connection, then runs the queued handlers. It then removes exactly the counted items from
 * the front, so items added meanwhile wait for the next call. After draining, an idle connection
 * gets a PingRequest, and a ping left unanswered for six seconds queues a DisconnectCommand.
 */
package unnamed;

import java.util.Vector;

public final class MessageDispatcher {

    private final Vector handlers = new Vector();
    private final Vector listeners = new Vector();
    private final ServerConnection sink;
    /**
     * Time of the last queued incoming event; the keep-alive idle check measures from this.
     */
    private long lastActivity = System.currentTimeMillis();

    public MessageDispatcher() {
        this.sink = new ServerConnection(this);
    }

    final void addHandler(RoundEventHandler impl) {
        synchronized (this.handlers) {
            this.handlers.addElement(impl);
        }

        // Only incoming events refresh the activity time; queuing outgoing messages does not.
        this.lastActivity = System.currentTimeMillis();
    }

    public final void addListener(OutgoingMessage m) {
        synchronized (this.listeners) {
            this.listeners.addElement(m);
        }
    }

    public final void dispatch(AppController c) {
        int handlerCount = 0;
        int messageCount = 0;
        synchronized (this.handlers) {
            handlerCount = this.handlers.size();
        }

        synchronized (this.listeners) {
            messageCount = this.listeners.size();
        }

        // Exceptions from each write or handler are swallowed, so one failing item does not stop
        // the rest.
        for (int i = 0; i < messageCount; i++) {
            OutgoingMessage message = (OutgoingMessage) this.listeners.elementAt(i);
            try {
                message.writeTo(this.sink);
            } catch (Throwable t) {
            }
        }

        for (int i = 0; i < handlerCount; i++) {
            RoundEventHandler handler = (RoundEventHandler) this.handlers.elementAt(i);
            try {
                handler.handle(c);
            } catch (Throwable t) {
            }
        }

        // Removing at index 0 handlerCount times drops only the items processed above.
        synchronized (this.handlers) {
            for (int i = 0; i < handlerCount; i++) {
                this.handlers.removeElementAt(0);
            }
        }

        synchronized (this.listeners) {
            for (int i = 0; i < messageCount; i++) {
                this.listeners.removeElementAt(0);
            }
        }

        ConnectionState state = c.model.connection;
        if (!state.connected) return;

        // The idle limit is 45 seconds while a table is open and 15 seconds when none is.
        long interval = 45;
        if (state.game.model.lobby.table == null) interval = 15;
        interval *= 1000L;

        long current = System.currentTimeMillis();
        if (current - state.game.commandQueue.lastActivity < interval) return;

        // The first idle timeout sends a ping and stamps its send time.
        if (!state.awaitingReply) {
            state.awaitingReply = true;
            state.timestamp = current;
            state.game.commandQueue.addListener(new PingRequest());
            return;
        }

        // Example: with a ping sent at t, a dispatch at t+5000 ms keeps waiting, while one at
        // t+6000 ms queues the disconnect and clears the flag.
        if (current - state.timestamp < 6000L)
            return;

        state.game.commandQueue.addListener(new DisconnectCommand());
        state.awaitingReply = false;

    }

}
