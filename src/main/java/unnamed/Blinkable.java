package unnamed;

// pending animation or timer of a table
public interface Blinkable 
{
    // updates the blinking state; returns true once blinking has finished
    boolean tick();
    
    // returns true while this element holds back the table's incoming events
    boolean isSuspended();
}
