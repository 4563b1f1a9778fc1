package unnamed;

// A value at a time in microseconds; the time one above Long.MIN_VALUE means unset.
public class TimedItem {
    public final long time;
    public final Object value;

    public TimedItem(long time, Object value) {
        this.time = time;
        this.value = value;
    }
}
