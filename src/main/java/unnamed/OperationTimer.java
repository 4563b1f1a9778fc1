package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/** Times one operation and keeps the errors it met. */
public final class OperationTimer {
    public long startTime;
    public long elapsed = -1;
    public final List<ErrorCode> errors = new ArrayList<>();

    public void stop() {
        elapsed = SystemClock.elapsedRealtime() - startTime;
    }

    public void addError(ErrorCode error) {
        errors.add(error);
    }
}
