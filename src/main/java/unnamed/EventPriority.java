/*
 * Interface carrying one constant, DEFAULT, set to IntEncoding.DEFAULT.
 */
package unnamed;

public interface EventPriority {
    IntEncoding DEFAULT = IntEncoding.DEFAULT;
}
