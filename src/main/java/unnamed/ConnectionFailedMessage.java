package unnamed;

/**
 * A message posted internally to say that the connection to the 
 * server has failed.
 */
public final class ConnectionFailedMessage implements RoundEventHandler {
    
    public final void handle( AppController game ) {
        // Handled by the connection model's onMessage, with this message as argument.
        game.model.connection.onMessage( this );
    }
    
    public final String toString() {
        return "[CONNECTION FAILED]";
    }
}
