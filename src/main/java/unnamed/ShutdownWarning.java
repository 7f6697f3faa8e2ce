/*
 * Reads the minutes left before shutdown from a server warning; handling it marks a shutdown as
 * pending on the connection state. The minutes value appears only in toString.
 */
package unnamed;

public final class ShutdownWarning implements RoundEventHandler {

    private byte minutes;

    /**
     * A failure to read the minutes byte is rethrown as a ProtocolException.
     */
    public ShutdownWarning(byte[] bytes) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(bytes);
        try {
            minutes = reader.readByte();
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController controller) {
        controller.model.connection.shutdownPending = true;
    }

    public final String toString() {
        return "[SHUTDOWN WARNING, " + minutes + " minutes]";
    }
}
