/*
 * A long value that notifies its listeners each time it changes. It is also a listener itself, so
 * one counter can mirror another. setValue does nothing when the value is unchanged. That keeps
 * counters linked both ways from notifying each other forever: the echo comes back with the same
 * value and stops.
 */
package unnamed;

public final class LongCounter implements AmountListener {

    public LongCounter() {
        value = 0L;
    }

    public String toString() {
        return new StringBuffer().append("").append(value).toString();
    }

    /**
     * Grows the array by two when it is full. Duplicates are not checked, so a listener added
     * twice is notified twice.
     */
    public void addListener(AmountListener listener) {
        if (listeners == null) {
            listeners = new AmountListener[2];
        }
        if (count + 1 > listeners.length) {
            AmountListener tmp[] = new AmountListener[listeners.length + 2];
            for (int i = 0; i < count; i++) {
                tmp[i] = listeners[i];
            }

            listeners = tmp;
        }
        listeners[count] = listener;
        count++;
    }

    public final void setValue(long newVal) {
        if (value != newVal) {
            value = newVal;
            for (int i = 0; i < count; i++) {
                listeners[i].onAmount(value);
            }
        }
    }

    /**
     * The int argument is widened to long before the value is changed.
     */
    public final void add(int val) {
        setValue(value + val);
    }

    public final void subtract(int val) {
        setValue(value - val);
    }

    public void onAmount(long amount) {
        setValue(amount);
    }

    public long value;
    private AmountListener listeners[];
    private int count;
}
