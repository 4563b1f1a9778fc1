package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

// Passes each value on to the downstream collector; first and second are the stream's handles.
public final class ForwardingCollector implements FlowCollector<Object> {
    public final FlowCollector<Object> downstream;
    public final Object first;
    public final Object second;
    public final int mode;

    public ForwardingCollector(FlowCollector<Object> downstream, Object first, Object second, int mode) {
        this.downstream = downstream;
        this.first = first;
        this.second = second;
        this.mode = mode;
    }

    // Without a downstream, kind 0 hands each camera state to the StateListener (second) with the camera id (first); kind 2 each constraint state to the ConstraintStateListener (first) with the work (second).
    public ForwardingCollector(int kind, Object first, Object second) {
        this(null, first, second, kind);
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        if (downstream == null) {
            if (mode == 0) {
                ((StateListener) second).onState((String) first, value);
            } else {
                ((ConstraintStateListener) first).onConstraintState(value, (WorkDefinition) second);
            }
            return Unit.INSTANCE;
        }
        return downstream.emit(value, continuation);
    }
}
