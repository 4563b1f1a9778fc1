package unnamed;

/** A provided value computed once. */
public interface CachedValue extends ValueProvider {
}
