package unnamed;

import java.util.Vector;

/**
 * A state of the application, run by AppController.
 */
public abstract class BaseScreen 
{
	public final AppController game;
	public final String name;
	private String overrideText;
    private final Object lock = new Object();
    
	/**
	 * current focused control
	 */
	public TableWidget currentPanel;

    public boolean modal;
    
	/**
	 * Left softkey menu
	 */
	public Softkey leftMenu;
	
	/**
	 * Right softkey menu
	 */
	public Softkey rightMenu;
    
	private boolean active = false;
	
    private final Vector keyCodes = new Vector();
    
	protected abstract String getMessageFor(int keyCode);
	
	protected abstract void onUnhandledKey(int keyCode);
	
	public BaseScreen(AppController t, String s)
	{
		name = s;
		game = t;
	}
	
	/* (non-Javadoc)
     * @see AppController#switchState(String)
     */
	public final String getName()
	{
		return name;
	}

	/* (non-Javadoc)
     * @see AppController#processInput(int, int[])
     */
	public final void handleKey(int code)
	{
        // Keys are ignored until enter() has finished and after leave().
        if (!active)
            return;
		// keys 3 and 4 toggle the left and right softkey menus
		if (code == 1 || code == 6 || code == 8 || code == 3 || code == 4)
		{
			boolean ignoreKey = false;
            Softkey ml;
			// Key 4 never reaches the left menu. Key 3 opens or closes it, sending key 8 to it
			// first when closing.
			if (code != 4 && (ml = leftMenu) != null)
			{
                boolean show = ml.menuShown;
				if (code == 3)
				{
					if (show)
                    {
                        ml.handleKey(8);
                        ml.setMenuShown(false);
                    }
                    else
                        ml.setMenuShown(true);
					ignoreKey = true;
				}
				else if (show)
                {
                    ml.handleKey(code);
					ignoreKey = true;
                }
				// onFocusChanged fires only when the menu's shown state actually changed.
				if (show != ml.menuShown){
					onFocusChanged(true);
				}
			}
			// The right menu is consulted only if the left menu did not consume the key, and never
			// for key 3.
			if (!ignoreKey && code != 3 && (ml = rightMenu) != null)
			{
                boolean show = ml.menuShown;
				if (code == 4)
				{
					if (show)
                        ml.setMenuShown(false);
                    else
                        ml.setMenuShown(true);
                    ignoreKey = true;
				}
				else if (show)
				{
					ml.handleKey(code);
					ignoreKey = true;
				}

				if (show != ml.menuShown)
				{
					onFocusChanged(false);
				}
			}

			if (ignoreKey)
				return;
		}
		// An open left menu swallows all other keys, while an open right menu is handed them.
		if ((leftMenu != null) && leftMenu.menuShown)
		{
			return; //dump keys here when a softkey menu is focused
		}
		if ((rightMenu != null) && rightMenu.menuShown)
		{
            rightMenu.handleKey(code);
			return; //dump keys here when a softkey menu is focused
		}
		// A modal screen lets only key 8 through to the panel.
		if (modal && code != 8)
		{
			return;
		}
		if (currentPanel != null)
		{
			boolean handled = false;
			// A hidden panel is treated as not having handled the key.
			if (currentPanel.isVisible())
				handled = currentPanel.handleKey(code);
			if (!handled)
			{
    			// Keys the panel leaves unhandled move focus: 6 goes down, 1 up, 2 left and 5
    			// right, in moveFocus's direction codes.
    			switch (code)
                {
                case 6:
                    moveFocus((byte) 3);
                    break;
                case 1:
                    moveFocus((byte) 2);
                    break;
                case 2:
                    moveFocus((byte) 0);
                    break;
                case 5:
                    moveFocus((byte) 1);
                    break;
                default:
                    onUnhandledKey(code);
                    break;
                }                
			}
		}
		else
			onUnhandledKey(code);
	}
    
    /**
     * Method responsible for selecting item as current panel 
     * using relative postions.
     * 
     * @param direction direction to look for item as neighbour
     */
    private void moveFocus(byte direction)
    {
        // Neighbour ids are followed past items that are hidden or not focusable. A missing focus
        // target, an id of -1 or an unknown id yields null, and setPanel then leaves focus
        // unchanged.
        if (!currentPanel.isVisible())
            return;
        TableWidget selectedItem = currentPanel;
        FocusTarget currentFocus;
        while (true)
        {
            if ((currentFocus = selectedItem.getFocusTarget()) == null)
            {
                selectedItem = null;
                break;
            }
            int currentId;
            switch (direction)
            {
                case 0:
                    currentId = currentFocus.left;
                    break;
                case 1:
                    currentId = currentFocus.right;
                    break;
                case 2:
                    currentId = currentFocus.up;
                    break;
                case 3:
                    currentId = currentFocus.down;
                    break;
                default:
                    currentId = -1;
                    break;
            }
            
            if (currentId == -1)
            {
                selectedItem = null;
                break;
            }
            if ((selectedItem = game.keyHandler.findById(currentId)) == null)
            {
                break;
            }
            if (selectedItem.isFocusable() && selectedItem.isVisible())
            {
                break;
            }
        }
        setPanel(selectedItem);
    }

    public final void setPanel(TableWidget panel)
	{
        // A null panel or the current panel is a no-op. Otherwise the old panel is unfocused
        // before the new one is focused.
        if (panel == null || panel == currentPanel)
        {
            return;
        }
        if (currentPanel != null)
            currentPanel.unfocus();
        currentPanel = panel;
		currentPanel.focus();
	}
    
    /**
     * Lets other threads, such as the loading thread, name the next state. nextState returns it
     * before anything else.
     */
    public final void setOverrideText(String text)
    {
        // The lock is needed because other threads, such as the loading thread, set this text
        // while the screen reads it.
        synchronized (lock)
        {
            overrideText = text;
        }
    }
    
    private String getOverrideText()
    {
        String retval = null;
        synchronized (lock)
        {
            retval = overrideText;
        }
        return retval;        
    }
		
	/* (non-Javadoc)
     * @see AppController#processInput(int, int[])
     */
	
    public final void handlePointer(int x, int y)
	{
        if (!active)
            return;
        ItemList list = game.keyHandler;
		TableWidget item = null;
		Rect dim;
		// The list is scanned from last to first, so the last visible item whose bounds contain
		// the point wins. Bounds include both edges, so x=10 and width=20 accept x from 10 to 30.
		for (int i = list.items.size() - 1; i >= 0; i--)
		{
			item = (TableWidget) list.items.elementAt(i);
			if (item.isVisible())
			{
				dim = item.getBounds();
				if (dim.x <= x && dim.x + dim.width >= x && dim.y <= y && dim.y + dim.height >= y)
				{
					break;
				}
			}
			// item is reset on every miss, so it is null when nothing was hit.
			item = null;
		}
		// A tap outside the softkeys first closes an open menu and is then consumed.
		if ((item instanceof Softkey) == false)
		{
			Softkey ml;
			if ((ml = leftMenu) != null && ml.menuShown)
			{
				ml.setMenuShown(false);
				onFocusChanged(true);
				return;
			}
			if ((ml = rightMenu) != null && ml.menuShown)
			{
				ml.setMenuShown(false);
				onFocusChanged(false);
				return;
			}
		}
		if (item != null)
		{
			if (modal && !(item instanceof Softkey))
				return;
			if (item instanceof Softkey)
			{
				// Tapping a closed softkey opens its menu through the same path as keys 3 and 4.
				if (item == leftMenu && !leftMenu.menuShown)
				{
					handleKey(3);
					return;
				}
				else if (item == rightMenu && !rightMenu.menuShown)
				{
					handleKey(4);
					return;
				}
			}
			// A focusable item takes focus before it receives the pointer event.
			if (item.isFocusable())
				setPanel(item);
			item.handlePointer(x, y);
		}
	}

	/* (non-Javadoc)
     * @see AppController#switchState(String)
     */
	public final void enter()
	{
		// The screen's items are registered and the focus is set to the item whose id is
		// forms.focusId, then onShow and onReady run. active is set last, so input and status are
		// ignored during setup.
		FormState forms = game.midlet.getResources().enterState(name);
		TableWidget[] items = forms.components;
		ItemList itemList = game.keyHandler;
		for (int i = 0; i < items.length; i++)
		{
			itemList.addSorted(items[i]);
		}
		setPanel(game.keyHandler.findById(forms.focusId));
		onShow();
		onReady();
        active = true;
	}
	
	protected void onShow()
	{
		
	}
	
    protected void onReady()
    {
        
    }

	/* (non-Javadoc)
     * @see AppController#switchState(String)
     */
	public final void leave(String reason)
	{
        onHide();
		// Reasons are compared by reference, so only these exact literal strings match. These two
		// reasons call onDestroy and keep the registered items; every other reason clears them.
		if (reason == "shutdown" || reason == "disconnected")
        {
            onDestroy();
        }
        else
        {
            game.keyHandler.clear();
        }
        active = false;
	}
    
    protected void onDestroy()
    {
        
    }
    
    protected void onHide()
    {
        
    }
    
	/* (non-Javadoc)
     * @see AppController#processInput(int, int[])
     */
	public final String nextState()
	{
        if (!active)
            return null;
        String text;
        // Override text takes priority over every other status message.
        if ((text = getOverrideText()) != null) {
            return text;
		}
		// A non-game screen reports "shutdown" while a server shutdown is pending. The name is
		// compared by reference.
		if (name != "game")
		{
			if (game.model.connection.shutdownPending)
			{
				return "shutdown";
			}
		}
        ItemList itemList = game.keyHandler;
        int itemCount = itemList.items.size();
        TableWidget item;
		// The first non-null message for the events polled from the registered items wins, in list
		// order. 0 means an item has no event.
		for (int i = 0; i < itemCount; ++i)
		{
            int event = (item = itemList.getItem(i)).pollEvent();
            if (event != 0)
            {
                keyCodes.addElement(new Integer(event));
            }
        }
		for (int i = 0; i < keyCodes.size(); ++i)
		{
			text = getMessageFor(((Integer)keyCodes.elementAt(i)).intValue());
			if (text != null)
			{
				keyCodes.removeAllElements();
				return text;
			}
		}
		keyCodes.removeAllElements();
		return getDefaultMessage();
	}

    protected String getDefaultMessage()
    {
        return null;
    }

    public boolean hasInput()
    {
        if (currentPanel != null && (currentPanel instanceof EditField))
        {
            // Only a focused EditField counts as input; any other panel reports none.
            return ((EditField)currentPanel).getText().length() > 0;
        }
        return false;
    }

    public void clearInput()
    {
        if (currentPanel != null && (currentPanel instanceof EditField))
        {
            ((EditField)currentPanel).handleKey(7);
        }
    }

    /** shows the main buttons and makes the screen modal */
    public final void enableMainButtons()
    {
        // findById results are used directly, so items 111, 112, 113 and 96 must be registered.
        // Items 114, 115 and 96 must be registered for the side-button methods.
        game.keyHandler.findById(111).setVisible(true);
        game.keyHandler.findById(113).setVisible(true);
        game.keyHandler.findById(112).setVisible(true);
        game.keyHandler.findById(96).setVisible(true);
        modal = true;
    }
    /** hides the main buttons and ends the modal state */
    public final void disableMainButtons()
    {
        game.keyHandler.findById(111).setVisible(false);
        game.keyHandler.findById(113).setVisible(false);
        game.keyHandler.findById(112).setVisible(false);
        game.keyHandler.findById(96).setVisible(false);
        modal = false;
    }

    /** shows the side buttons and makes the screen modal */
    public final void enableSideButtons()
    {
        game.keyHandler.findById(114).setVisible(true);
        game.keyHandler.findById(115).setVisible(true);
        game.keyHandler.findById(96).setVisible(true);
        modal = true;
    }

    /** hides the side buttons and ends the modal state */
    public final void disableSideButtons()
    {
        game.keyHandler.findById(114).setVisible(false);
        game.keyHandler.findById(115).setVisible(false);
        game.keyHandler.findById(96).setVisible(false);
        modal = false;
    }

    /** sets text of main button */
    public final void setMainText(String text)
    {
        ((MultilineItem) game.keyHandler.findById(113)).setText(text);
    }

    /** sets text of side button */
    public final void setSideText(String text)
    {
        ((MultilineItem) game.keyHandler.findById(115)).setText(text);
    }

    /**
	 * Triggered when softkey focus is changed.
	 * @param left boolean indicating which softkey is reported
	 */
	protected void onFocusChanged(boolean left)
	{
		
	}
	
	/**
	 * Shows menu for specified side
	 * @param left boolean indicating which softkey should be shown
	 */
	public final void showMenu(boolean left)
	{
		if (left)
		{
			if (leftMenu == null)
			{
				// Each menu is created and registered once. Later calls only clear its items.
				leftMenu = new Softkey(483, game.midlet.getResources());
				leftMenu.setKind((byte) 1);
				leftMenu.setRightSide(true);
				game.keyHandler.addSorted(leftMenu);
			}
			else
			{
				leftMenu.clearItems();
			}
		}
		else
		{
			if (rightMenu == null)
			{
				rightMenu = new Softkey(484, game.midlet.getResources());
				rightMenu.setKind((byte) 1);
				rightMenu.setRightSide(false);
				game.keyHandler.addSorted(rightMenu);
			}
			else
			{
				rightMenu.clearItems();
			}
		}
	}
		
	/**
	 * Hides menu for specified side
	 * @param left boolean indicating which softkey to hide
	 */
	public final void hideMenu(boolean left)
	{
		if (left)
		{
			if (leftMenu != null){
				// The menu is unregistered and dropped, so the next showMenu builds a new one.
				game.keyHandler.removeItem(leftMenu);
				leftMenu = null;
			}
		}
		else if (rightMenu != null)
		{
			game.keyHandler.removeItem(rightMenu);
			rightMenu = null;
		}
		
	}
	
	/**
	 * Sets details infomration 
	 * @param details PlayerSlot array containg detail information for left and right softkeys
	 */
	public final void setDetails(PlayerSlot[][] details)
	{
		// details must have at least two rows: row 0 for the left softkey and row 1 for the right.
		// An empty row removes that softkey's menu.
		PlayerSlot[] left = details[0];
		PlayerSlot[] right = details[1];
		
		if (left.length == 0)
		{
			hideMenu(true);
		}
		else
		{
			showMenu(true);
			for (int i = 0; i < left.length; i++)
			{
				leftMenu.addItem(left[i]);
			}
			// The shared details label is set only when a menu holds more than one item.
			if (left.length > 1)
			{
				leftMenu.text = game.midlet.getResources().getString(
						"DETAILS_LABEL");
			}
		}
		
		if (right.length == 0)
		{
			hideMenu(false);
		}
		else
		{
			showMenu(false);
			for (int i = 0; i < right.length; i++)
			{
				rightMenu.addItem(right[i]);
			}
			if (right.length > 1)
			{
				rightMenu.text = game.midlet.getResources().getString(
				"DETAILS_LABEL");
			}
		}
	}
}
