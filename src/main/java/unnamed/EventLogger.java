package unnamed;

import android.content.Context;

import java.util.ArrayDeque;

/** Keeps the last events logged, with their timers, up to its capacity. */
public final class EventLogger {
    private final int capacity;
    public final ArrayDeque<Object[]> events = new ArrayDeque<>();

    public EventLogger(Context context, int capacity) {
        this.capacity = capacity;
    }

    public synchronized void log(EventType type, OperationTimer timer) {
        if (events.size() == capacity) {
            events.removeFirst();
        }
        events.addLast(new Object[] {type, timer});
    }
}
