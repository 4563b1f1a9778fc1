package unnamed;

/**
 * A record whose equality and hash come from its one name.
 */
public record ScopeKey(String name) {
}
