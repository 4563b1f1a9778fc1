/*
 * Singleton function reference that exposes Mutex.lock with a null owner as a two-argument suspend
 * function, passing the mutex and continuation through unchanged.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlinx.coroutines.sync.Mutex;

public final class LockWithoutOwnerFunction extends FunctionReferenceImpl implements Function2 {
    public static final LockWithoutOwnerFunction INSTANCE = new LockWithoutOwnerFunction(2, MutexOps.class, "lockWithoutOwner", "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1);

    @Override
    public final Object invoke(Object mutex, Object continuation) {
        // If lock suspends, the COROUTINE_SUSPENDED marker is returned so the caller is resumed
        // later; otherwise Unit signals that the lock was taken at once.
        Object lockResult = ((Mutex) mutex).lock(null, (Continuation) continuation);
        if (lockResult == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return lockResult;
        }
        return Unit.INSTANCE;
    }

    public LockWithoutOwnerFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
