// A suspend block; kind 1 hands its argument to the wrapped suspend function.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class SuspendBlock implements Function2 {
    public final Function2 invoker;
    public final int kind;

    public SuspendBlock(Function2 invoker, Continuation completion, int kind) {
        this.invoker = invoker;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument, Object continuation) {
        return invoker.invoke(argument, continuation);
    }
}
