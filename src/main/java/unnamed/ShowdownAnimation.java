/*
 * Times a 500 ms showdown animation from the moment it is created, and it never reports being
 * suspended.
 */
package unnamed;

public final class ShowdownAnimation implements Blinkable {

    private final long startTime;

    ShowdownAnimation() {
        startTime = System.currentTimeMillis();
    }

    public final boolean isSuspended() {
        return false;
    }

    public final int getProgress() {
        // Progress is scaled to 0 to 256 as elapsed ms times 256 divided by 500, then clamped; for
        // example 250 ms gives 128.
        return Math.max(0, Math.min(256, (int) ((((System.currentTimeMillis() - startTime) << 8)) / 500)));
    }

    public final boolean tick() {
        // Returns true once more than 500 ms have passed, which is after progress has reached 256.
        if (System.currentTimeMillis() - startTime > 500) {
            return true;
        }
        return false;
    }

    public final String toString() {
        return "Showdown animation, progress: " + getProgress();
    }
}
