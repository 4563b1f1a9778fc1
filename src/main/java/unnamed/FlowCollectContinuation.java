/*
 * Holds a suspended collect call on ForwardingFlow so it can be resumed later with its result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowCollectContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ForwardingFlow flow;

    public FlowCollectContinuation(ForwardingFlow flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this frame as being resumed, so collect continues
        // from its saved state rather than starting a new call.
        this.label |= Integer.MIN_VALUE;
        return flow.collect(null, this);
    }
}
