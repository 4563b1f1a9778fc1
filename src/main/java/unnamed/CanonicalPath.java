/*
 * A path string wrapped in its own record type; equality compares the string.
 */
package unnamed;

public record CanonicalPath(String path) {
}
