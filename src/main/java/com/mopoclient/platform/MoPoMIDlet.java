package com.mopoclient.platform;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.AppHost;
import unnamed.GameClientHolder;
import unnamed.GameScreen;
import unnamed.ImageCache;
import unnamed.RecordCache;
import unnamed.ScreenSwitcher;
import unnamed.SelectionListener;
import unnamed.SoundManager;
import unnamed.SystemFont;
import unnamed.UiResourceLoader;

/**
 * The MIDlet: creates the resources, the canvas, the session and the records, then the controller
 * that runs the states.
 */
public final class MoPoMIDlet extends MIDlet implements AppHost {
    public static MoPoMIDlet instance;
    public AppController controller;
    public GameScreen canvas;
    private Display display;
    private UiResourceLoader ui;
    private SoundManager platform;
    private GameClientHolder session;
    private RecordCache records;

    public MoPoMIDlet() {
        instance = this;
    }

    protected void startApp() {
        if (display != null)
            return;
        display = Display.getDisplay(this);
        ImageCache.getInstance().setSystemFont(SystemFont.instance);
        ui = new UiResourceLoader("/com/mopoclient/res/forms.bin");
        platform = new SoundManager();
        canvas = new GameScreen(this, platform);
        session = new GameClientHolder();
        session.view = canvas;
        records = new RecordCache();
        // Runs after the canvas is first shown, so that showNotify does not reach the controller early.
        display.callSerially(new Runnable() {
            public void run() {
                controller = new AppController(MoPoMIDlet.this);
            }
        });
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (controller != null)
            controller.shutdown();
    }

    /**
     * The canvas is already current; setting it again would hide it after showing it.
     */
    public void show(SelectionListener next) {
        canvas.inputHandler = next;
    }

    public GameClientHolder getSession() {
        return session;
    }

    public UiResourceLoader getResources() {
        return ui;
    }

    public SoundManager getSoundManager() {
        return platform;
    }

    public String getSetting(String key) {
        return getAppProperty(key);
    }

    public void clearSetting(String key) {
        saveBytes(key, new byte[0]);
    }

    public void saveBytes(String key, byte[] data) {
        records.save(key, data);
    }

    public byte[] loadBytes(String key) {
        return (byte[]) records.cache.get(key);
    }

    public void sendEvent(byte eventCode, Object info) {
        display.callSerially(new ScreenSwitcher(this, eventCode, info, display));
    }

    /**
     * Shows the canvas again and re-enters the screen that a form or alert left.
     */
    public void close() {
        display.setCurrent(canvas);
        controller.screen.enter();
    }

    public byte getState() {
        return 0;
    }

    public void openUrl(String url) {
        try {
            platformRequest(url);
        } catch (Throwable t) {
        }
    }
}
