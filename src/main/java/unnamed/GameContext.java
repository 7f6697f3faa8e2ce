package unnamed;

import java.util.Hashtable;

public final class GameContext {

    public GameContext(AppController client) {
        screens = new ConnectionState(client);
        session = new Lobby(client);
		game = new UserAccount(client);
        ui = new Settings(client);
        cache = new MessageQueue();
    }

    public UserAccount getGame() {
        return game;
    }

    public Settings getUi() {
        return ui;
    }

    /**
     * Null keys or values are ignored silently, since Hashtable rejects both.
     */
    public void put(String key, Object val) {
        if (key == null || val == null) {
            return;
        }
        values.put(key, val);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public final MessageQueue cache;
    public final UserAccount game;
    public final Lobby session;
    public final ConnectionState screens;
    public final Settings ui;
    private final Hashtable values = new Hashtable();

    /**
     * Clears the login state, the three requested flags and loading. Values stored via put are
     * kept.
     */
    static void reset(GameContext model) {
        model.game.loginPending = false;
        model.game.loginResult = null;
        model.session.gameModesRequested = false;
        model.session.roomsRequested = false;
        model.session.tablesRequested = false;
        model.session.loading = false;
    }
}
