package unnamed;

/**
 * Reports the owner's connection as lost when run (after a failed write).
 */
final class RefreshTask implements Runnable {
    private final StreamWriter owner;

    RefreshTask(StreamWriter _owner) {
        owner = _owner;
    }

    public final void run() {
        owner.connection.notifyDisconnected();
    }
}
