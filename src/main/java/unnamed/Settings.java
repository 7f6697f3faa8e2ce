package unnamed;

/**
 * The user's options, kept in the record store under "settings", one byte per flag.
 */
public final class Settings {

    private final AppController client;

    /** sounds are played at the table */
    public boolean sound = true;

    /** cards are drawn with four suit colours instead of two */
    public boolean fourColorCards = false;

    /** blinds are posted without asking */
    public boolean autoBlinds = false;

    public Settings(AppController client) {
        this.client = client;
        byte[] data = client.midlet.loadBytes("settings");
        if (data != null && data.length == 3) {
            sound = data[0] != 0;
            fourColorCards = data[1] != 0;
            autoBlinds = data[2] != 0;
        }
    }

    public final void setAutoBlinds(boolean on) {
        autoBlinds = on;
        save();
    }

    public final void save() {
        client.midlet.saveBytes("settings", new byte[] {
            (byte) (sound ? 1 : 0), (byte) (fourColorCards ? 1 : 0),
            (byte) (autoBlinds ? 1 : 0)});
    }
}
