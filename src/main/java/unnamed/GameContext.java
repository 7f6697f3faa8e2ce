/*
 * Per-controller model that builds the account, lobby, connection and settings objects from one
 * controller. It also holds a string-keyed table where screens save state under their names on
 * hide and read it back on ready. reset clears the login and lobby request flags so that they can
 * be sent again.
 */
package unnamed;

import java.util.Hashtable;

public final class GameContext {

    public GameContext(AppController client) {
        connection = new ConnectionState(client);
        lobby = new Lobby(client);
		account = new UserAccount(client);
        settings = new Settings(client);
    }

    public UserAccount getAccount() {
        return account;
    }

    public Settings getSettings() {
        return settings;
    }

    public void put(String key, Object val) {
        // Null keys or values are dropped without error, whereas Hashtable.put would throw on
        // them.
        if (key == null || val == null) {
            return;
        }
        values.put(key, val);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public final UserAccount account;
    public final Lobby lobby;
    public final ConnectionState connection;
    public final Settings settings;
    private final Hashtable values = new Hashtable();

    /**
     * Clears the login state, the three requested flags and the pending join. Values stored via put are
     * kept.
     */
    static void reset(GameContext model) {
        model.account.loginPending = false;
        model.account.loginResult = null;
        model.lobby.gameModesRequested = false;
        model.lobby.roomsRequested = false;
        model.lobby.tablesRequested = false;
        model.lobby.joinPending = false;
    }
}
