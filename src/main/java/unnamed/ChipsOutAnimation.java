/*
 * Time-based animation for chips going out to seats, holding the seat and amount arrays given by
 * the caller. Progress comes from wall-clock time since construction: getProgress scales the
 * elapsed time to 0–256 over 500 ms, and tick reports true once more than 500 ms have passed.
 */
package unnamed;

public final class ChipsOutAnimation implements Blinkable {
    private final long startTime;
    public final byte[] seats;
    public final long[] amounts;

    /**
     * The tag argument only tells this constructor apart from the public one and is not stored.
     */
    private ChipsOutAnimation(byte[] seats, long[] amounts, byte tag) {
        this.seats = seats;
        this.amounts = amounts;
        this.startTime = System.currentTimeMillis();
    }

    public final boolean isSuspended() {
        return true;
    }

    // progress from 0 to 256 over 500 ms
    public final int getProgress() {
        // E.g. 250 ms elapsed gives 256 * 250 / 500 = 128. The clamp keeps a backward clock at 0
        // and anything past 500 ms at 256.
        return Math.max(0, Math.min(256, (int)(256L * (System.currentTimeMillis() - this.startTime) / 500L)));
    }

    public final boolean tick() {
        if(System.currentTimeMillis() - this.startTime > 500L) {
            return true;
        }
        return false;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Chips Out Animation, ");
        sb.append("progress: ").append(this.getProgress());
        return sb.toString();
    }

    ChipsOutAnimation(byte[] seats, long[] amounts) {
        this(seats, amounts, (byte) 0);
    }
}
