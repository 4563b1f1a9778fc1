/*
 * Holds one eagerly created shared instance, which getInstance always returns.
 */
package unnamed;

public final class DefaultRegistry {
    private static final DefaultRegistry INSTANCE = new DefaultRegistry();

    public static DefaultRegistry getInstance() {
        return INSTANCE;
    }
}
