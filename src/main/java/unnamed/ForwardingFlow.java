// A flow that hands its upstream's values to the collector; a suspended collect resumes through FlowCollectContinuation.
package unnamed;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingFlow implements Flow {
    public final Flow upstream;

    public ForwardingFlow(Flow upstream) {
        this.upstream = upstream;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation continuation) {
        FlowCollectContinuation frame;
        // When the continuation is this method's own frame with label's sign bit set, the bit is
        // cleared and the frame reused. Any other continuation gets a new frame wrapping it.
        if (continuation instanceof FlowCollectContinuation && (((FlowCollectContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (FlowCollectContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new FlowCollectContinuation(this, continuation);
        }
        // Label 0 means first entry, and it is set to 1 before collecting, so a later resume skips
        // the upstream call and only checks the stored result.
        if (frame.label == 0) {
            frame.label = 1;
            Object result = upstream.collect(collector, frame);
            // If upstream suspends, the marker is returned to the caller, and the frame resumes
            // this method later.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        } else {
            // On the resumed path, this rethrows if upstream's collect ended in failure.
            ResultKt.throwOnFailure(frame.result);
        }
        // Both paths end with Unit once upstream's collect has finished.
        return Unit.INSTANCE;
    }
}
