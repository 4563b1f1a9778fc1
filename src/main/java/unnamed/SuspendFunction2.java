package unnamed;

import kotlin.jvm.functions.Function2;

// A two-argument suspend body: invoke(receiver, continuation).
public interface SuspendFunction2 extends Function2<Object, Object, Object> {
}
