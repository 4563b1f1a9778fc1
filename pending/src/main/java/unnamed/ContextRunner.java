/*
 * Wraps invoker in a SuspendBlock and runs it through the host's execute, passing completion along
 * unchanged.
 */
package unnamed;

public abstract class ContextRunner {

    public static final Object runWith(
              ContextHost args,
            SuspendFunction2 invoker,
                Continuation completion
    ) {
        return args.execute(
            new SuspendBlock(invoker, null, 1),
            completion
        );
    }
}
