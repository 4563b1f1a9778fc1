// Runs a suspend block with this host as its argument.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public class ContextHost {
    public Object execute(Function2 block, Continuation completion) {
        return block.invoke(this, completion);
    }
}
