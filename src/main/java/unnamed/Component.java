package unnamed;

/**
 * An empty marker type that declares no members.
 */
public interface Component {}
