/*
 * A record wrapping one string, whose toString prints it unchanged.
 */
package unnamed;

public record SimpleName(String asString) {
    @Override
    public String toString() {
        return asString;
    }
}
