/*
 * A class identified by its name string, so equal names give equal map keys.
 */
package unnamed;

public record ClassIdentifier(String name) {
}
