package unnamed;

import android.os.SystemClock;

// Collects the player's events against the time of its source, and sends timed events to its listeners.
public class ViewController {
    public final Source source;
    public final CallbackDispatcher listeners = new CallbackDispatcher();

    public ViewController(Source source) {
        this.source = source;
    }

    public long generateEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventFlag, ControllerMessage event) {
        event.eventTime = eventTime;
        listeners.dispatch(eventFlag, event);
    }
}
