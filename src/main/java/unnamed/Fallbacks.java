/*
 * One-constant enum whose single value is NO_CONTEXT.
 */
package unnamed;

public enum Fallbacks {
    NO_CONTEXT
}
