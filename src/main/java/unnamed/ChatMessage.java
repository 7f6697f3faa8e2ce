/*
 * Decodes a chat packet body into the sender name and the UTF-8 text. Handling a message leaves
 * the controller unchanged.
 */
package unnamed;

public final class ChatMessage implements RoundEventHandler {

    private final String user;
    private final String text;

    /**
     * Any read failure is rethrown as a ProtocolException that carries the original message.
     */
    public ChatMessage(byte[] bytes) throws ProtocolException {
        DataReader reader = new DataReader();
        reader.setData(bytes);

        try {
            user = reader.readString();
            text = reader.readUtf8();
        } catch (Throwable t) {
            throw new ProtocolException(t.getMessage());
        }
    }

    public final void handle(AppController controller) {        
    }

    public final String toString() {
        return "[CHAT: \"" + user + ":" + text + "\"]";
    }
}
