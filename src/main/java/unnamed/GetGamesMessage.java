/*
 * Sends a packet built from an empty PacketWriter with byte 4; toString gives its label.
 */
package unnamed;

public final class GetGamesMessage implements OutgoingMessage
{
    public final void writeTo(ServerConnection conn)
    {
        conn.send(new PacketWriter().toPacket((byte) 4));
    } 
    
    public final String toString()
    {
        return "[GET GAMES]";
    }
}
