/*
 * Parses a payload into a seat byte and two card bytes, then hands the event to the active table's
 * queue when handled. toString prints each card through ByteFormat.
 */
package unnamed;

public final class ShowCardsEvent implements RoundEventHandler
{
    public byte   player;        // seat
    public byte[] cards;         // opened cards

    public ShowCardsEvent(byte[] data) throws ProtocolException
    {
        DataReader stream;
        
        stream = new DataReader();
        stream.setData(data);
        
        // Any Throwable raised while reading is rethrown as ProtocolException with the same
        // message, so callers see a single exception type.
        try
        {
            this.player = stream.readByte();
            // Exactly two card bytes are read after the seat byte, and any further payload bytes
            // are ignored.
            this.cards = new byte[2];
        
            for (int i = 0; i < this.cards.length; i++)
            {
                this.cards[i] = stream.readByte();
            }
            
        }
        catch (Throwable th)
        {
            throw new ProtocolException(th.getMessage());
        }
    }
    
    public final void handle(AppController controller)
    {
        // The event is dropped when no table is active.
        if (controller.model.lobby.table != null)
        {
            controller.model.lobby.table.enqueue(this);
        }
    }
    
    public final String toString()
    {
        StringBuffer sb;
        
        sb = new StringBuffer();
        sb.append("[SHOW CARDS, player: ").append(this.player);
        sb.append(", cards: ");
        
        for (int i = 0; i < this.cards.length; i++)
        {
            sb.append(ByteFormat.format(this.cards[i]));
            
            // The separator goes only between cards, so two cards print as "a b" with no trailing
            // space.
            if (i < this.cards.length - 1)
            {
                sb.append(' ');
            }
        }
        
        sb.append(']');
        
        return sb.toString();
    }
}
