package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The platform side the host hands out: the canvas, the MIDI sounds and sending an SMS.
 */
public final class SoundManager {
    public GameScreen canvas;
    private final Hashtable players = new Hashtable();

    /**
     * Loads and prefetches a MIDI sound kept under its path. Nothing is thrown: a sound that
     * cannot be loaded is left out.
     */
    public final void loadMidi( String path ) {
        try {
            InputStream in = getClass().getResourceAsStream( path );
            Player player = Manager.createPlayer( in, "audio/midi" );
            player.realize();
            player.prefetch();
            players.put( path, player );
        } catch( Throwable t ) { }
    }

    /**
     * Plays a loaded sound from its start; unknown paths are ignored.
     */
    public final void playMidi( String path ) {
        Player player = (Player) players.get( path );
        if( player == null )
            return;
        try {
            player.stop();
            player.setMediaTime( 0 );
            player.start();
        } catch( Throwable t ) { }
    }

    /**
     * Sends an SMS on a thread of its own.
     */
    public static void sendSms( String number, String text ) {
        new Thread( new SmsSender( number, text ) ).start();
    }
}
