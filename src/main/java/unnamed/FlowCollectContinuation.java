/*
 * Holds a suspended collect call on FlowCollector2 so it can be resumed later with its result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FlowCollector2 flow;

    public FlowCollectContinuation(FlowCollector2 paramFlowCollector2, Continuation paramContinuation) {
        super(paramContinuation);
        flow = paramFlowCollector2;
    }

    @Override
    public final Object invokeSuspend(Object paramObject) {
        this.result = paramObject;
        // Setting the sign bit of label marks this frame as being resumed, so collect continues
        // from its saved state rather than starting a new call.
        this.label |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }
}
