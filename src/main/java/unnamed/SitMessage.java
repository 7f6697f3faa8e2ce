/*
 * Sends a seat index and a buy-in amount: writeTo writes the seat byte, then the buy-in as a long,
 * into a packet made with byte 9.
 */
package unnamed;

public final class SitMessage implements OutgoingMessage
{
    private final byte seat;
    private final long buyin;

    public SitMessage(byte seat, long buyin)
    {
        this.seat = seat;
        this.buyin = buyin;
    }

    public final void writeTo(ServerConnection conn)
    {
        PacketWriter ps;
        
        ps = new PacketWriter();
        
        ps.writeByte(this.seat);
        ps.writeLong(this.buyin);
        
        conn.send(ps.toPacket((byte) 9));
    }
    
    public final String toString()
    {
        StringBuffer sb;
        
        sb = new StringBuffer();
        // The buy-in is shown through ItemList.formatChips rather than as a raw long.
        sb.append("[SIT, seat: ").append(this.seat).append(", buyin: ")
          .append(ItemList.formatChips(this.buyin)).append("]");
        
        return sb.toString();
    }
}
