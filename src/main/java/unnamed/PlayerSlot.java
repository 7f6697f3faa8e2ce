package unnamed;

/**
 * A softkey menu item; all of its behaviour comes from subclasses.
 */
public abstract class PlayerSlot {
    public abstract String getName();

    public abstract int getSeatIndex();

    public abstract boolean isActive();

    public abstract boolean isFolded();

    public abstract void setSelected( boolean b );

    public abstract XButton getHandInfo();

    public abstract void addChild( PlayerSlot slot );
}
