/*
 * Builds and sends a one-field packet when writeTo is called; the text travels as a 16-bit byte
 * count plus UTF-8 bytes, which DataReader.readUtf8 reads back.
 */
package unnamed;

/**
 * The user's feedback text in UTF-8, packet type 3.
 */
public final class FeedbackRequest implements OutgoingMessage {

    private final String text;

    public FeedbackRequest(String text) {
        this.text = text;
    }

    public final void writeTo(ServerConnection out) {
        PacketWriter w = new PacketWriter();
        w.writeUtf8String(text);
        out.send(w.toPacket((byte) 3));
    }

    public final String toString() {
        return "[FEEDBACK, \"" + text + "\"]";
    }
}
