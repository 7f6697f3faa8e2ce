/*
 * Outgoing request that writes the screen width and height as ints, followed by the language byte,
 * into a packet of type 59. It hands the packet to the connection's send, which queues it behind
 * any bytes not yet written.
 */
package unnamed;

public final class StartPortalCommand implements OutgoingMessage {
    private final int screenWidth;
    private final int screenHeight;
    private final byte language;

    public StartPortalCommand(int screenWidth, int screenHeight, byte language) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.language = language;
    }

    public final void writeTo(ServerConnection connection) {
        PacketWriter writer = new PacketWriter();
        writer.writeInt(this.screenWidth);
        writer.writeInt(this.screenHeight);
        writer.writeByte(this.language);
        byte[] packet = writer.toPacket((byte) 59);
        connection.send(packet);
    }

    public final String toString() {
        return "[START PORTAL, screen: " + this.screenWidth + "x" + this.screenHeight + ", language: " + this.language + "]";
    }
}
