/*
 * Kotlin function-reference object of arity 1 whose invoke builds a ConstructorInvoker around a
 * reflective Constructor; CONSTRUCTOR is the shared instance.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ConstructorFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * Arity 1 with the JVM descriptor of ConstructorInvoker's constructor that takes a
     * java.lang.reflect.Constructor.
     */
    public static final ConstructorFunction CONSTRUCTOR = new ConstructorFunction(1, ConstructorInvoker.class, "<init>", "<init>(Ljava/lang/reflect/Constructor;)V", 0);

    public ConstructorFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object p0) {
        Constructor constructor = (Constructor) p0;
        // getClass acts as a null check, so a null argument fails here with NullPointerException.
        constructor.getClass();
        return new ConstructorInvoker(constructor);
    }
}
