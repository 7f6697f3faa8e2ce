/*
 * Declares the services a host gives the app: showing screens, session, resources and sound,
 * key-based settings and byte storage, events, closing, state and opening URLs.
 */
package unnamed;

public interface AppHost {
    void show( SelectionListener next );

    void notifyDestroyed();

    GameClientHolder getSession();

    UiResourceLoader getResources();

    SoundManager getSoundManager();

    String getSetting( String key );

    void clearSetting( String key );

    void saveBytes( String key, byte[] data );

    byte[] loadBytes( String key );
    
    void sendEvent( byte eventCode, Object info );
    
    void close();

    byte getState();

    void openUrl( String url );
}
