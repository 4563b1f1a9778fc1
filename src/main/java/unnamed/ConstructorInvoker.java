/*
 * Creates instances through a reflective Constructor, passing the arguments as given and letting
 * reflection exceptions reach the caller.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class ConstructorInvoker {
    public final Constructor constructor;

    public ConstructorInvoker(Constructor constructor) {
        this.constructor = constructor;
    }

    public Object newInstance(Object... args) throws ReflectiveOperationException {
        return constructor.newInstance(args);
    }
}
