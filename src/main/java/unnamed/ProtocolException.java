package unnamed;

/**
 * A received packet could not be decoded. The message may be null.
 */
public final class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
