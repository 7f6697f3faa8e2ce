/*
 * Owns the app's main objects and drives the screen state machine. The constructor builds the
 * model, command queue, repaint thread and input list, then switches to the initial state; unless
 * that switch fails or asks to stop, it shows and starts the loop thread. Each processInput call
 * forwards a key and a pointer position to the current screen, dispatches queued commands, then
 * asks the screen for its next state. switchState keeps a capped history of screen names so that
 * going back to the last one pops it, and a true result from it means the app should stop.
 */
package unnamed;

import java.util.Vector;

public final class AppController {

    public final AppHost midlet;
    public final ItemList keyHandler;    
    public final MessageDispatcher commandQueue;
    public final GameContext model;
    
    private RepaintThread loopThread;
    public BaseScreen screen;
    /**
     * Names of screens that were left, newest at the end. peekState reads the top entry.
     */
    private Vector stateHistory;
    
    /**
     * Set to the name of the step processInput is in, before each step runs.
     */
    String status;
    
    public AppController(AppHost midlet) {
        this.midlet = midlet;
        model = new GameContext(this);
        commandQueue = new MessageDispatcher();        
        loopThread = new RepaintThread(this);
        keyHandler = new ItemList(loopThread);
        stateHistory = new Vector();
        try {
            // A true result means the initial state is null or "none", so the app shuts down
            // without ever starting the loop thread.
            if (switchState(midlet.getResources().initialState)) {
                shutdown();
                return;
            }
        } catch (Throwable e) {
            shutdown();
            return;
        }
        midlet.show(loopThread);
        midlet.getSession().view.attach(loopThread);
        loopThread.start();
    }

    /**
     * Stops the loop and waits for it, except when called on the loop thread itself, where join
     * would wait on its own thread. It then queues and dispatches a disconnect and clears the
     * image cache, ignoring any failure, and always notifies the host that it is destroyed.
     */
    public final void shutdown() {
        loopThread.running = false;
        if (Thread.currentThread() != loopThread) {
            try {
                loopThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            commandQueue.addListener(new DisconnectCommand());
            commandQueue.dispatch(this);
            ImageCache.getInstance().clear();
        } catch (Throwable t) { }
        midlet.notifyDestroyed();
    }
    
    public final void resume() {
        loopThread.paused = false;
    }

    public final void pause() {
        loopThread.paused = true;
    }

    public final String peekState() {
        String state = null;
        if (stateHistory.size() > 0) {
            state = (String)stateHistory.elementAt(stateHistory.size() - 1);
        }
        return state;
    }

    public final AppHost getMidlet() { return midlet; }

    public final GameContext getModel() { return model; }

    /**
     * A keycode of -1 means no key and a null pos means no pointer. Returns true only when the
     * switch to the next state asks for shutdown. A next state equal to the current screen's name
     * is ignored.
     */
    final boolean processInput(int keycode, int[] pos) {
        status = "process key";
        if (keycode != -1) {
            screen.handleKey(keycode);
        }
        status = "process pointer";

        if (pos != null) screen.handlePointer(pos[0], pos[1]);

        status = "command queue";
        commandQueue.dispatch(this);
        status ="state tick";
        String goToState = screen.nextState();
        status = "state switching";
        if (goToState != null && !goToState.equals(screen.getName())) {
            return switchState(goToState);
        }
        return false;
    }
    
    private boolean switchState(String state) {
        if (screen != null) {
            String previous = "";
            if (stateHistory.size() > 0) {
                previous = (String)stateHistory.elementAt(stateHistory.size() - 1);
            }
            // going back to the last state pops it, anything else pushes the current one
            if (state != previous) {
                // The "disconnected" screen is never pushed, so going back never returns to it.
                if (screen.getName() != "disconnected") {
                    stateHistory.addElement(screen.getName());            
                }                
            } else {
                stateHistory.removeElementAt(stateHistory.size() - 1);
            }
            // Once the history holds more than 50 names, the 15 oldest are dropped: 51 entries
            // become 36.
            if (stateHistory.size() > 50) {
                for (int i = 0; i < 15; i++) {
                    stateHistory.removeElementAt(0); 
                }
            }
            screen.leave(state); 
        }
        // The old screen has already left at this point, so returning true ends the app with no
        // screen entered.
        if (state == null || state.equals("none")) {
            return true;
        } else {            
            // Example: "game" with no table, a selected category and no selected room becomes
            // "rooms".
            if ((state == "game") && (model.lobby.table == null)) {
                final boolean anyGametypes = model.lobby.selectedCategory != null;
                final boolean anyRooms = model.lobby.selectedRoom != null;
                state = anyGametypes && anyRooms ? "tables" :
                    anyGametypes ? "rooms" : "gametypes";
            }

            screen = ScreenFactory.get(this, state);
            screen.enter();            
        }
        return false;
    }

}
