package unnamed;

/**
 * Reports the owner's connection as lost when run (after a failed write).
 */
final class DisconnectTask implements Runnable {
    private final StreamWriter owner;

    DisconnectTask(StreamWriter _owner) {
        owner = _owner;
    }

    public final void run() {
        owner.connection.notifyDisconnected();
    }
}
