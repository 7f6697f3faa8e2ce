package unnamed;

/**
 * Builds the screen for a state name. Every call returns a new screen, because the overlay states
 * clean up the previous screen's widgets in their constructors and the screens keep their saved
 * UI state in the model, not in the instance.
 */
public final class ScreenFactory {

    private ScreenFactory() {
    }

    public static BaseScreen get(AppController c, String s) {
        if (s.equals("loading")) return new LoadingScreen(c);
        if (s.equals("login")) return new LoginScreen(c);
        if (s.equals("register")) return new RegisterScreen(c);
        if (s.equals("forgot_pass")) return new ForgotPasswordScreen(c);
        if (s.equals("conn_help")) return new ConnectScreen(c);
        if (s.equals("about")) return new AboutScreen(c);
        if (s.equals("server_msg")) return new ServerMessageScreen(c);
        if (s.equals("mainmenu")) return new MainMenuScreen(c);
        if (s.equals("gametypes")) return new GametypeListScreen(c);
        if (s.equals("rooms")) return new RoomListScreen(c);
        if (s.equals("tables")) return new TableListScreen(c);
        if (s.equals("game")) return new TableScreen(c);
        if (s.equals("disconnected")) return new DisconnectedState(c);
        if (s.equals("shutdown")) return new ShutdownScreen(c);
        if (s.equals("help")) return new HelpScreen(c);
        if (s.equals("options")) return new OptionsScreen(c);
        throw new IllegalArgumentException(s);
    }
}
