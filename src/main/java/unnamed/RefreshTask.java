package unnamed;

/**
 * Refreshes the owner's connection when run.
 */
final class RefreshTask implements Runnable {
    private final StreamWriter owner;

    RefreshTask(StreamWriter _owner) {
        owner = _owner;
    }

    public final void run() {
        owner.connection.refresh();
    }
}
