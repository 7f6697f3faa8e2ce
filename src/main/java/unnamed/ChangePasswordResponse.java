/*
 * Parses the reply's single body byte into result when constructed; handle does nothing, so the
 * value shows only through toString.
 */
package unnamed;

/**
 * One-byte reply to a change-password request. No screen uses it.
 */
public final class ChangePasswordResponse implements RoundEventHandler {
    public byte result;

    public ChangePasswordResponse(byte[] data) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(data);
        try {
            result = reader.readByte();
        } catch (Throwable t) {
            // A packet with no body byte fails here and is rethrown with the original message.
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController c) {
    }

    public final String toString() {
        return "[CHANGE PASSWORD, result: " + result + "]";
    }
}
