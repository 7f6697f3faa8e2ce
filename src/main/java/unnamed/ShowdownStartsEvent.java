package unnamed;

public final class ShowdownStartsEvent implements RoundEventHandler
{
    public final void handle(AppController game)
    {
        // No payload; the event is forwarded only when a table is active.
        if (game.model.lobby.table != null)
        {
            game.model.lobby.table.enqueue(this);
        }
    }
    
    public final String toString()
    {
        return "[SHOWDOWN STARTS]";
    }
}
