package unnamed;

import android.os.SystemClock;

/** Sends timed events to its listeners until they are released. */
public final class ViewController {
    public final CallbackDispatcher listeners = new CallbackDispatcher();

    public long generateEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventFlag, ControllerMessage event) {
        event.eventTime = eventTime;
        listeners.dispatch(eventFlag, event);
    }
}
