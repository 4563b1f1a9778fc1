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

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        return downstream.emit(value, continuation);
    }
}
