/*
 * Wraps invoker in a SuspendBlock and runs it through the host's execute, passing completion along
 * unchanged.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public abstract class ContextRunner {

    public static final Object runWith(
              ContextHost host,
            Function2 invoker,
                Continuation completion
    ) {
        return host.execute(
            new SuspendBlock(invoker, null, 1),
            completion
        );
    }
}
