/*
 * An enum declaring exactly one constant, A, and no other members.
 */
package unnamed;

public enum Kind {
    A
}
