package unnamed;

// widget blink timer
public final class BlinkTimer implements Blinkable
{
    /**
     * Owner. 
     */
    final PokerTable owner;
    
    /**
     * Seat whose marker blinks.
     */
    final byte index;
    
    /**
     * Starting time.
     */
    private final long startTime; 
    
    /**
     * Ending time.
     */
    private final long endTime;

    /**
     * Constructor.
     * 
     * @param owner owner
     * @param index seat whose marker blinks
     */
    BlinkTimer(PokerTable owner, byte index)
    {
        this.owner = owner;
        this.index = index;
        
        this.startTime = System.currentTimeMillis();
        // Blinking lasts 100000 ms (100 s) from construction, after which tick() reports expiry.
        this.endTime = this.startTime + 100000;
    }

    /**
     * @see Blinkable
     */
    public final boolean isSuspended()
    {
        // this timer never holds back events
        return false;
    }

    /**
     * @see Blinkable
     */
    public final boolean tick()
    {
        // Counts 300 ms periods since start; the flag is set on even periods, so it toggles every
        // 300 ms (e.g. 650 ms is period 2, set) and stays false once expired.
        long interval = (System.currentTimeMillis() - this.startTime) / 300L;
        boolean expired = (System.currentTimeMillis() > this.endTime);

        // update associated seat
        if (this.owner.seats[this.index] != null)
        {
            this.owner.seats[this.index].dealt = (!expired && ((interval & 1) == 0));
        }
         
        // tell caller that we've expired
        return expired;
    }
}
