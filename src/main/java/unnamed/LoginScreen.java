/*
 * Drives the login screen as a small state machine. Button command codes start a connection, a
 * login, or a switch to registration or password recovery. Connection and login run
 * asynchronously, so commands only change the state, and getDefaultMessage reads
 * connection.connected, account.loginPending and account.loginResult to pick the next step or the
 * next screen name. Saved credentials are read when the screen is shown and written after a
 * successful login if the remember box is checked. The visible panel is stashed when leaving the
 * idle state and stored in the model when the screen hides.
 */
package unnamed;

public final class LoginScreen extends BaseScreen {
   // 0 idle, 1 connecting, 2 logging in, 3 error shown, 4 exit confirmation, 5 no connection, 6 joining table
   private int state = -1;
   /**
    * What to do once the connection opens: this.name means log in, and "register" or "forgot_pass"
    * names the screen to open.
    */
   private String pending;
   /**
    * The panel that was current when the idle state was left; it is put back on returning to state
    * 0.
    */
   private TableWidget savedScreen;
   /**
    * Indexed by state. Each entry holds the main and the side button sets for that state, and each
    * button's index is the command later passed to getMessageFor.
    */
   private PlayerSlot[][][] buttons;
   /**
    * Keeps state 6 from sending the join request more than once.
    */
   private boolean joinSent;
   /**
    * Table id from a successful login result, joined in state 6.
    */
   private long pendingTableId;

   public LoginScreen(AppController controller) {
      super(controller, "login");
      UiResourceLoader resources = controller.midlet.getResources();
      // The outer index must line up with states 0 to 6; states 5 and 6 get empty button sets.
      this.buttons = new PlayerSlot[][][]{{{(new ValueItem()).setTextAndIndex(resources.getString("LOGIN_BTN"), 1), (new ValueItem()).setTextAndIndex(resources.getString("REGISTER_BTN"), 2), (new ValueItem()).setTextAndIndex(resources.getString("FORGOT_PSW_BTN"), 4), (new ValueItem()).setTextAndIndex(resources.getString("ABOUT"), 5), (new ValueItem()).setTextAndIndex(resources.getString("HELP_BTN"), 6), (new ValueItem()).setTextAndIndex(resources.getString("EXIT_BTN"), -2)}, {(new ValueItem()).setTextAndIndex(resources.getString("EXIT_BTN"), -2)}}, {new PlayerSlot[0], {(new ValueItem()).setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), -6)}}, {new PlayerSlot[0], {(new ValueItem()).setTextAndIndex(controller.midlet.getResources().getString("CANCEL"), -6)}}, {new PlayerSlot[0], {(new ValueItem()).setTextAndIndex(controller.midlet.getResources().getString("BACK"), -6)}}, {{(new ValueItem()).setTextAndIndex(controller.midlet.getResources().getString("YES"), -4)}, {(new ValueItem()).setTextAndIndex(controller.midlet.getResources().getString("NO"), -3)}}, {new PlayerSlot[0], new PlayerSlot[0]}, {new PlayerSlot[0], new PlayerSlot[0]}};
   }

   protected final void onShow() {
      byte[] record;
      // The password is restored only when a username record exists.
      if((record = super.game.midlet.loadBytes("username")) != null) {
         String value = new String(record);
         ((EditField)super.game.keyHandler.findById(104)).setText(value);
         if((record = super.game.midlet.loadBytes("password")) != null) {
            value = new String(record);
            ((EditField)super.game.keyHandler.findById(106)).setText(value);
         }
      }

      this.goToState(0);
   }

   private void setButtonsEnabled(boolean enabled) {
      ItemList items;
      (items = super.game.keyHandler).findById(96).setVisible(enabled);
      items.findById(135).setVisible(enabled);
      items.findById(132).setVisible(enabled);
      items.findById(133).setVisible(enabled);
      items.findById(134).setVisible(enabled);
   }

   private void goToState(int newState) {
      // Leaving the idle state detaches the current panel; case 0 below reattaches it on return.
      if(this.state == 0) {
         this.savedScreen = this.currentPanel;
         this.currentPanel = null;
      }

      this.state = newState;
      // The button sets are switched before the state's own setup below.
      this.setDetails(this.buttons[this.state]);
      switch(this.state) {
      case 0:
         this.disableMainButtons();
         this.disableSideButtons();
         if(this.savedScreen != null) {
            this.setPanel(this.savedScreen);
            this.savedScreen = null;
            return;
         }
         break;
      case 1:
         this.setMainText(super.game.midlet.getResources().getString("DESTABLISH_CONNECTION"));
         // connect only starts the attempt; state 1 in getDefaultMessage watches
         // connection.connected for the result.
         super.game.model.connection.connect();
         return;
      case 2:
         this.setMainText(super.game.midlet.getResources().getString("DVERIFYING_DATA"));
         String username = ((EditField)super.game.keyHandler.findById(104)).getText();
         String password = ((EditField)super.game.keyHandler.findById(106)).getText();
         // The login reply is awaited in state 2 of getDefaultMessage, which waits for
         // loginPending to clear.
         super.game.model.account.login(username, password);
         return;
      case 5:
         this.disableMainButtons();
         this.setButtonsEnabled(true);
         // Id 133 is one of the controls that setButtonsEnabled has just made visible.
         this.setPanel(super.game.keyHandler.findById(133));
      }

   }

   /**
    * Handles a command code and returns either a screen name to move to or null to stay. Commands
    * 1, 2 and 4 act only from the idle state.
    */
   protected final String getMessageFor(int command) {
      switch(command) {
      case -6:
         // Hides the out-of-date notice controls that a reason 14 login failure shows.
         super.game.keyHandler.findById(116).setVisible(false);
         super.game.keyHandler.findById(117).setVisible(false);
         this.goToState(0);
         break;
      case -5:
         this.clearInput();
         break;
      case -4:
         return "none";
      case -3:
         this.goToState(0);
         break;
      case -2:
         this.enableSideButtons();
         this.setSideText(super.game.midlet.getResources().getString("DEXIT_DLG"));
         this.goToState(4);
         break;
      case -1:
         super.leftMenu.setMenuShown(false);
         super.rightMenu.replaceFirstItem((new ValueItem()).setTextAndIndex(super.game.midlet.getResources().getString("EXIT_BTN"), -2));
         break;
      case 1:
         // Logs in at once when connected, starts a connection when none is pending, and ignores
         // the press while one is in progress. The main buttons are enabled only when something
         // was started.
         if(this.state == 0) {
            ConnectionState connection = super.game.model.connection;
            boolean started = true;
            if(connection.connected) {
               this.goToState(2);
            } else if(!connection.pending) {
               this.pending = this.name;
               this.goToState(1);
            } else {
               started = false;
            }

            if(started) {
               this.enableMainButtons();
            }
         }
         break;
      case 2:
         if(this.state == 0) {
            ConnectionState connection;
            if((connection = super.game.model.connection).connected) {
               // When already connected the register screen opens at once. Otherwise the
               // connection is started, and state 1 returns "register" once it opens.
               return "register";
            }

            if(!connection.pending) {
               this.pending = "register";
               this.goToState(1);
               this.enableMainButtons();
            }
         }
         break;
      case 3:
         return "conn_help";
      case 4:
         if(this.state == 0) {
            ConnectionState connection;
            if((connection = super.game.model.connection).connected) {
               return "forgot_pass";
            }

            if(!connection.pending) {
               this.pending = "forgot_pass";
               this.goToState(1);
               this.enableMainButtons();
            }
         }
         break;
      case 5:
         return "about";
      case 6:
         return "help";
      case 11:
         // Commands 11 and 12 hide the controls that state 5 showed. 11 starts a new connection
         // attempt; 12 resets failedAttempts and goes idle.
         this.setButtonsEnabled(false);
         this.enableMainButtons();
         this.goToState(1);
         break;
      case 12:
         this.setButtonsEnabled(false);
         super.game.model.connection.failedAttempts = 0;
         this.goToState(0);
         break;
      case 30:
         // With the remember box unchecked, both stored records are overwritten with empty arrays.
         // This case has no break and ends by returning null.
         if(!((CheckBox)super.game.keyHandler.findById(107)).checked) {
            super.game.midlet.saveBytes("username", new byte[0]);
            super.game.midlet.saveBytes("password", new byte[0]);
         }
      }

      return null;
   }

   protected final void onUnhandledKey(int key) {
      // Key 8 cancels the error in state 3. In state 4 it sets the override text to "none", the
      // same string the Yes command (-4) returns.
      if(this.state == 3 && key == 8) {
         this.getMessageFor(-6);
      }

      if(this.state == 4 && key == 8) {
         this.setOverrideText("none");
      }

   }

   /**
    * Checks the shared connection and account state for the current state and returns a screen
    * name, or null to stay.
    */
   protected final String getDefaultMessage() {
      switch(this.state) {
      case 2:
      case 6:
         // Losing the connection while logging in or joining moves to state 5 before any other
         // check.
         if(!super.game.model.connection.connected) {
            this.goToState(5);
            return null;
         }
         break;
      default:
         break;
      }

      switch(this.state) {
      case 0:
         if(this.hasInput()) {
            // The first right-menu item switches between EXIT (-2) and CLEAR (-5) to follow
            // whether there is input.
            if(super.rightMenu.getItem(0).getSeatIndex() == -2) {
               super.rightMenu.replaceFirstItem((new ValueItem()).setTextAndIndex(super.game.midlet.getResources().getString("CLEAR"), -5));
            }
         } else if(super.rightMenu.getItem(0).getSeatIndex() == -5) {
            super.rightMenu.replaceFirstItem((new ValueItem()).setTextAndIndex(super.game.midlet.getResources().getString("EXIT_BTN"), -2));
         }
         break;
      case 1: {
         ConnectionState connection;
         if((connection = super.game.model.connection).connected) {
            // pending decides where a finished connection leads: a login continues in state 2, and
            // the other two values are returned as screen names.
            if(this.pending.equals(this.name)) {
               this.goToState(2);
            } else if(this.pending.equals("register")) {
               return "register";
            } else if(this.pending.equals("forgot_pass")) {
               return "forgot_pass";
            }
         } else if(!connection.pending) {
            this.goToState(5);
         }
         break;
      }
      case 2: {
         UserAccount account;
         // Nothing happens until the login reply arrives and loginPending clears.
         if(!(account = super.game.model.account).loginPending) {
            Condition result;
            if((result = account.loginResult) != null && result.succeeded()) {
               // Credentials are stored only after a successful login and only with the remember
               // box checked.
               if(((CheckBox)super.game.keyHandler.findById(107)).checked) {
                  String username = ((EditField)super.game.keyHandler.findById(104)).getText();
                  super.game.midlet.saveBytes("username", username.getBytes());
                  String password = ((EditField)super.game.keyHandler.findById(106)).getText();
                  super.game.midlet.saveBytes("password", password.getBytes());
               }

               long tableId;
               // A positive table id moves to state 6 to join that table instead of leaving the
               // screen. A non-empty updates text is put in the model under "server_msg" before
               // that screen is named, and otherwise the result is "mainmenu".
               if((tableId = ((LoginResult)result).tableId) > 0L) {
                  this.pendingTableId = tableId;
                  this.goToState(6);
                  break;
               }

               String message;
               if((message = ((LoginResult)result).updates) != null && message.length() != 0) {
                  super.game.model.put("server_msg", message);
                  return "server_msg";
               }

               return "mainmenu";
            }

            this.disableMainButtons();
            this.enableSideButtons();
            if(result != null) {
               // Any result that did not succeed is treated as a LoginFailedResult. Reasons 2, 3
               // and 15 show their own text, 14 swaps controls 114 and 115 for 116 and 117 with
               // the out-of-date notice, and any other code shows the internal error text.
               switch(((LoginFailedResult)result).reason) {
               case 2:
                  this.setSideText(super.game.midlet.getResources().getString("DINVALID_USER_NAME"));
                  break;
               case 3:
                  this.setSideText(super.game.midlet.getResources().getString("DINVALID_PASSWORD"));
                  break;
               case 14:
                  super.game.keyHandler.findById(114).setVisible(false);
                  super.game.keyHandler.findById(115).setVisible(false);
                  super.game.keyHandler.findById(116).setVisible(true);
                  MultilineItem notice;
                  (notice = (MultilineItem)super.game.keyHandler.findById(117)).setVisible(true);
                  notice.setText(super.game.midlet.getResources().getString("DCLIENT_IS_OUT_OF_DATE"));
                  break;
               case 15:
                  this.setSideText(super.game.midlet.getResources().getString("DLOGIN_FAILED_ALREADY_LOGGED_IN"));
                  break;
               default:
                  this.setSideText(super.game.midlet.getResources().getString("DINTERNAL_ERROR"));
                  break;
               }
            } else {
               this.setSideText(super.game.midlet.getResources().getString("DINTERNAL_ERROR"));
            }

            // Every failure ends in state 3, where its Back button (-6) or key 8 returns to idle.
            this.goToState(3);
         }
         break;
      }
      case 6:
         // The join is sent only once, and only after the game modes list has loaded. The game
         // screen opens as soon as the lobby has a table.
         if(!this.joinSent && super.game.model.lobby.getGameModes() != null) {
            super.game.model.lobby.joinTable(this.pendingTableId);
            this.joinSent = true;
         }

         if(super.game.model.lobby.table != null) {
            return "game";
         }
         break;
      default:
         break;
      }

      return null;
   }

   /**
    * With left true, the first right-menu item becomes BACK (-1) while the left menu is shown and
    * EXIT (-2) otherwise.
    */
   protected final void onFocusChanged(boolean left) {
      super.onFocusChanged(left);
      if(left) {
         if(super.leftMenu.menuShown) {
            super.rightMenu.replaceFirstItem((new ValueItem()).setTextAndIndex(super.game.midlet.getResources().getString("BACK"), -1));
         } else {
            super.rightMenu.replaceFirstItem((new ValueItem()).setTextAndIndex(super.game.midlet.getResources().getString("EXIT_BTN"), -2));
         }
      }

   }

   /**
    * Stores the id of the visible or stashed panel in the model under this screen's name, or -1
    * when there is none, for onReady to restore.
    */
   protected final void onHide() {
      int panelId = -1;
      if(super.currentPanel != null) {
         panelId = super.currentPanel.getControlId();
      } else if(this.savedScreen != null) {
         panelId = this.savedScreen.getControlId();
      }

      super.game.model.put(this.name, new Integer(panelId));
   }

   protected final void onReady() {
      Integer panelId;
      // Restores the panel whose id onHide saved under this screen's name.
      if((panelId = (Integer)super.game.model.get(this.name)) != null) {
         this.setPanel(super.game.keyHandler.findById(panelId.intValue()));
      }

   }
}
