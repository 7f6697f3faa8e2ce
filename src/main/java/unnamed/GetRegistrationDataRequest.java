/*
 * Asks the server for the user's registration data by sending an empty packet of type 44.
 */
package unnamed;

public final class GetRegistrationDataRequest implements OutgoingMessage {

    public final void writeTo(ServerConnection connection) {
        connection.send(new PacketWriter().toPacket((byte) 44));
    }

    public final String toString() {
        return "[GET REGISTRATION DATA]";
    }
}
