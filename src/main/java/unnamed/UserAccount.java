/*
 * Holds the signed-in user's name, money accounts, best records and login state; other code fills
 * most fields from server replies. login builds and queues a LoginMessage from the credentials
 * plus banner size, language, app version, copy id and phone model. It skips repeats while
 * loginPending is set or after a successful loginResult. getProfile queues a single
 * registration-data request and returns whatever profile is present, which is null until one is
 * set.
 */
package unnamed;

public final class UserAccount {
    public final AppController context;
    public String username;
    public String password;
    public MoneyAccount playMoneyAccount;
    public MoneyAccount realMoneyAccount;
    public long bestPot;
    public byte[] bestHand;
    public boolean hasPlayerData;
    public byte status;
    public boolean dataLoaded;
    public PlayerProfile profile;
    public byte changeRegistrationResult;
    public PlayerProfile pendingProfile;
    public boolean profileRequested;
    /**
     * Null before any attempt; toString and the guard in login check for null first.
     */
    public Condition loginResult;
    public boolean loginPending;

    private UserAccount(AppController context, byte tag) {
        this.context = context;
    }

    public final void login(String username, String password) {
        // After a successful login, further calls do nothing.
        if(this.loginResult != null && this.loginResult.succeeded()) {
            return;
        }

        if(this.loginPending) {
            return;
        }

        String widthText = this.context.midlet.getResources().getString("banner_w");
        // A missing banner size records failure -1 without queuing anything and without setting
        // loginPending.
        if(widthText == null) {
            this.loginResult = new LoginFailedResult((byte)-1);
            return;
        }

        // A non-numeric banner_w or banner_h value throws NumberFormatException here.
        int bannerWidth = Integer.parseInt(widthText);

        String heightText;
        if ((heightText = this.context.midlet.getResources().getString("banner_h")) == null) {
            this.loginResult = new LoginFailedResult((byte)-1);
            return;
        }

        int bannerHeight = Integer.parseInt(heightText);


        // Language defaults to 1; "en" gives 1, "ru" gives 2, and any other code keeps 1.
        byte langCode = 1;
        String langCodeStr;
        if((langCodeStr = this.context.midlet.getSetting("Language")) != null) {
            langCodeStr = langCodeStr.toLowerCase();
            if (langCodeStr.equals("en")) {
                langCode = 1;
            } else if (langCodeStr.equals("ru")) {
                langCode = 2;
            }
        }

        // Set before the message is queued so that a second call returns early.
        this.loginPending = true;
        this.password = password;

        // split "major.minor.revision"
        String ver;
        // MIDlet-Version must hold at least two dots with numeric parts; e.g. "1.10.3" gives 1, 10
        // and 3. Each part is cast to byte, so values above 127 wrap.
        byte major = (byte)Integer.parseInt((ver = this.context.midlet.getSetting("MIDlet-Version")).substring(0, ver.indexOf('.')));
        byte minor = (byte)Integer.parseInt(ver.substring(ver.indexOf('.') + 1, ver.lastIndexOf('.')));
        byte revision = (byte)Integer.parseInt(ver.substring(ver.lastIndexOf('.') + 1));

        String copyID = this.context.midlet.getSetting("copyID");
        String model = this.context.midlet.getSetting("phoneModel");
        this.context.commandQueue.addListener(new LoginMessage(username, password, major, minor, revision, langCode, bannerWidth, bannerHeight, copyID, model));
    }

    public final MoneyAccount getPlayMoneyAccount() {
        return this.playMoneyAccount;
    }

    public final MoneyAccount getRealMoneyAccount() {
        return this.realMoneyAccount;
    }

    public final PlayerProfile getProfile() {
        // profileRequested limits this to one request, even if getProfile is called again before a
        // profile is set.
        if(this.profile == null && !this.profileRequested) {
            this.profileRequested = true;
            this.context.commandQueue.addListener(new GetRegistrationDataRequest());
        }

        return this.profile;
    }

    public final String toString() {
        StringBuffer sb;
        (sb = new StringBuffer()).append("[UserAccount: ").append(this.username);
        // A pending login is reported instead of any earlier result.
        if(this.loginPending) {
            sb.append(", login pending");
        } else if(this.loginResult != null) {
            sb.append(", ").append(this.loginResult);
            if(this.loginResult.succeeded()) {
                sb.append(", play money account: ").append(this.playMoneyAccount).append(", ");
                sb.append("real money account: ").append(this.realMoneyAccount).append(", ");
                sb.append("best pot: ").append(this.bestPot).append(", ");
                sb.append("best hand: ");
                if(this.bestHand == null) {
                    sb.append("null");
                } else {
                    sb.append('[');

                    // Cards are comma-separated, with no separator after the last one.
                    for(int i = 0; i < this.bestHand.length; ++i) {
                        sb.append(ByteFormat.format(this.bestHand[i]));
                        if(i < this.bestHand.length - 1) {
                            sb.append(", ");
                        }
                    }

                    sb.append(']');
                }
            }
        }

        sb.append("]");
        return sb.toString();
    }

    UserAccount(AppController context) {
        this(context, (byte) 0);
    }
}
