package unnamed;

/**
 * Countdown of the seat whose turn it is. The server drives the real timeout; this only
 * reports the seconds left for the seat's timer widget and never holds back events.
 */
public final class ActionTimer implements Blinkable {
    public final byte seat;
    public final int seconds;
    private final long startTime;

    ActionTimer(AppController context, byte seat, int seconds) {
        this.seat = seat;
        this.seconds = seconds;
        startTime = System.currentTimeMillis();
    }

    /**
     * Seconds left, never below 0.
     */
    public final int remainingSeconds() {
        int left = seconds - (int) ((System.currentTimeMillis() - startTime) / 1000L);
        return Math.max(0, left);
    }

    public final boolean isSuspended() {
        return false;
    }

    /**
     * True once the whole time has passed.
     */
    public final boolean tick() {
        return System.currentTimeMillis() - startTime > seconds * 1000L;
    }
}
