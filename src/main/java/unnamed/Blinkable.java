package unnamed;

// blinking element
public interface Blinkable 
{
    // updates the blinking state; returns true once blinking has finished
    boolean tick();
    
    // returns true if this element is temporarily suspended
    boolean isSuspended();
}
