/*
 * Tracks the client's connection from incoming events: onMessage updates the shared flags and the
 * failure count, connect starts an attempt, and toString reports the result. A connect request is
 * queued only while the client is neither connected nor pending, and every established, failed or
 * lost event clears pending, so at most one attempt is open at a time.
 */
package unnamed;

/**
 * Tracks connection state and the number of failed connection attempts. 
 */
public final class ConnectionState
{
    public final AppController game;
    public boolean connected = false;
    public boolean pending = false;
    public int failedAttempts = 0;
    public boolean awaitingReply = false;
    public long timestamp;
    public boolean shutdownPending = false;
    
    ConnectionState(AppController game)
    {
        this.game = game;
    }
    
    public final void onMessage(RoundEventHandler event)
    {
        if (event instanceof ConnectionEstablished)
        {
            connected = true;
            pending = false;
            failedAttempts = 0;
            awaitingReply = false;
        }
        else if (event instanceof ConnectionFailedMessage)
        {
            connected = false;
            pending = false;
            awaitingReply = false;
            // Only ConnectionEstablished resets this count, so failures add up across attempts; a
            // lost connection is not counted as a failure.
            failedAttempts++;
            GameContext.reset(game.model);
        }
        else if (event instanceof ConnectionLost)
        {
            connected = false;
            pending = false;
            awaitingReply = false;
            GameContext.reset(game.model);
        }
        else if (event instanceof PongResponse && awaitingReply)
        {
            awaitingReply = false;
        }
    }

    public final void connect()
    {
        // This guard keeps repeated calls from queuing duplicate connect requests while an attempt
        // is open.
        if (!connected && !pending)
        {
            pending = true;
            game.commandQueue.addListener(new ConnectRequest(game.midlet, "gs.gameserver.example"));
        }
    }

    public final String toString()
    {
        if (connected)
        {
            return "Connection established";
        }
        if (pending)
        {
            // Example: pending after two failures gives "Connection pending (2 attempts failed)".
            return "Connection pending (" + failedAttempts + " attempts failed)";
        }
        return "Connection not pending";
    }
}
