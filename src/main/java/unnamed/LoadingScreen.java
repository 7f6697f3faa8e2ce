package unnamed;

import com.mopoclient.platform.MoPoMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Loading screen. Handles loading process of resources, fonts and sounds
 */
public final class LoadingScreen
extends BaseScreen
implements Runnable
{
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#getMessageFor(int)
     */
    protected final String getMessageFor(int keyCode)
    {
        return null;
    }
    
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#onUnhandledKey(int)
     */
    protected final void onUnhandledKey(int i)
    {
    }

    /**
	 * Loading screen constructor
	 * @param t application controller
	 */
	public LoadingScreen(AppController t)
	{
		super(t, "loading");
	}
    
    /* (non-Javadoc)
     * @see unnamed.BaseScreen#onShow()
     */
    protected final void onShow()
    {
        // Loading runs on its own thread so the caller of onShow returns at once. Each call to
        // onShow starts another loading thread.
        Thread thread = new Thread(this);
        thread.start();
    }

	/**
	 * This thread is responsible for loading resources, fonts and sounds from the jar.
	 */
	public final void run()
	{
		try
		{
			ImageCache imgs = ImageCache.getInstance();
			imgs.load("/com/mopoclient/res/res.pak");
            // The shader is created only after the image pack has been loaded, and before the font
            // index is read.
            imgs.createShader();
			imgs.loadFonts("/com/mopoclient/res/fonts.pak");
            
            SoundManager sm = game.midlet.getSoundManager();
            sm.loadMidi("/com/mopoclient/res/sounds/bet");
            sm.loadMidi("/com/mopoclient/res/sounds/call");
            sm.loadMidi("/com/mopoclient/res/sounds/check");
            sm.loadMidi("/com/mopoclient/res/sounds/fold");
            sm.loadMidi("/com/mopoclient/res/sounds/raise");
			
			// The next state becomes "login" only when every resource and sound has loaded
			// without throwing.
			setOverrideText("login");
		}
		catch (Throwable t)
		{
            // Any Throwable, errors included, ends loading and replaces the current display with a
            // text box showing the exception text.
            String msg = t.toString();
            Display.getDisplay(MoPoMIDlet.instance).setCurrent(new TextBox("msg", msg, 500, TextField.ANY));
		}
	}
}
