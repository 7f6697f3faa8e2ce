/*
 * Timed animation of a deal from one seat to another, lasting 500 ms from construction; progress
 * and completion are both computed from the wall clock on each call, so no state changes after
 * creation.
 */
package unnamed;

public final class DealerAnimation implements Blinkable {
    public final byte fromSeat;
    public final byte toSeat;
    private final long startTime;

    private static final int ANIMATION_DURATION = 500;

    DealerAnimation(byte _fromSeat, byte _toSeat) {
        this.fromSeat = _fromSeat;
        this.toSeat = _toSeat;
        startTime = System.currentTimeMillis();
    }

    public final boolean isSuspended() {
        return true;
    }

    // Progress scaled to 0..256 over the animation's duration.
    public final int getProgress() {
        // Shifting left by 8 multiplies by 256 before dividing: 250 ms elapsed gives 64000 / 500 =
        // 128, half way. Clamping keeps a clock step back or an overrun within 0..256.
        int progress = (int) (((System.currentTimeMillis() - startTime) << 8) / ANIMATION_DURATION);
        return Math.max(0, Math.min(256, progress));
    }

    public final boolean tick() {
        // Reports completion only once more than 500 ms have passed, so at exactly 500 ms progress
        // is 256 but tick is still false.
        return System.currentTimeMillis() - startTime > ANIMATION_DURATION;
    }

    public final String toString() {
        return new StringBuffer().append("Dealer Animation, progress: ").append(getProgress()).toString();
    }
}
