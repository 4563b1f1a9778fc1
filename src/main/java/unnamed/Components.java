/*
 * Carries one CacheFactory, which is fixed when the object is built.
 */
package unnamed;

public final class Components {
    public final CacheFactory cacheFactory;

    public Components(CacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }
}
