package unnamed;

public final class ShowdownStartsEvent implements RoundEventHandler
{
    public final void handle(AppController game)
    {
        // No payload; the event is forwarded only when a table handler exists.
        if (game.model.table.handler != null)
        {
            game.model.table.handler.handle(this);
        }
    }
    
    public final String toString()
    {
        return "[SHOWDOWN STARTS]";
    }
}
