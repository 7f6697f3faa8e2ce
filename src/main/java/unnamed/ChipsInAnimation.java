/*
 * Timing record for chips moving in, holding the seat bytes and amounts it was built with. It
 * measures progress from its construction time: getProgress rises from 0 to 256 over 500 ms, and
 * tick turns true once more than 500 ms have passed.
 */
package unnamed;

public final class ChipsInAnimation implements Blinkable {

    ChipsInAnimation(byte seats[], long amounts[]) {
        this.seats = seats;
        this.amounts = amounts;
        startTime = System.currentTimeMillis();
    }

    public boolean isSuspended() {
        return true;
    }

    public int getProgress() {
        // Elapsed time is scaled to 0 to 256. For example, 250 ms gives 128, and anything past 500
        // ms is clamped to 256.
        return Math.max(0, Math.min(256, (int) (((System.currentTimeMillis() - startTime) * 256L) / 500L)));
    }

    public boolean tick() {
        return System.currentTimeMillis() - startTime > 500L;
    }

    public String toString() {
        return new StringBuffer().append("Chips In Animation, progress: ").append(getProgress()).toString();
    }

    public final byte seats[];
    public final long amounts[];
    private final long startTime;
}
