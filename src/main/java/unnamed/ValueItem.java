/*
 * A PlayerSlot that keeps its name, seat index and active and folded flags in one XButton.
 * addChild copies those four values from another slot into that button.
 */
package unnamed;

public class ValueItem extends PlayerSlot {

	protected XButton state = new XButton(-1);

	public final XButton getHandInfo() 
	{
		return state;
	}

	public ValueItem(){
	}

	public final int getSeatIndex()
	{
		// The seat index is kept under mapping key 3, the same key setIndex writes.
		return state.getMapping(3);
	}

	public final String getName() {
		return state.getText();
	}

	public final boolean isFolded()
	{
		// Folded is the button's disabled flag, so setSelected(true) makes isFolded return true.
		return state.disabled;
	}

	public final boolean isActive()
	{
		return(state.visible);
	}
	
    private void setIndex(int seatIndex)
    {
        state.putMapping(3, seatIndex);
    }

    public final void setSelected(boolean disabled)
    {
        XButton button = state;
        button.disabled = disabled;
        button.dirty = true;
    }

    private void setText(String text)
    {
        state.setText(text);
    }

    /**
     * The given slot is not stored; its values overwrite this item's own state.
     */
    public void addChild(PlayerSlot slot)
	{
		setText(slot.getName());
		setIndex(slot.getSeatIndex());
		boolean value = slot.isActive();
		state.setVisible(value);
		value = slot.isFolded();
		setSelected(value);
	}
	
	/**
	 * Returns this item so calls can be chained.
	 */
	public final PlayerSlot setTextAndIndex(String name, int seatIndex)
	{
		setText(name);
		setIndex(seatIndex);
		return this;
	}
}
