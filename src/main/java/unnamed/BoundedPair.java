/*
 * Immutable value pair of two ints, each checked at construction to lie in 0 to 32766, with
 * equality on both fields, a packed hash code and a decimal string form.
 */
package unnamed;

public final class BoundedPair {
    public final int major;
    public final int minor;

    public BoundedPair(int major, int minor) {
        // Range check: 32767 itself is rejected, so each value fits in 15 bits; if Failures.fail
        // returns, throw null raises a NullPointerException, so a bad pair is never built.
        if (major >= 32767 || major < 0) {
            Failures.fail();
            throw null;
        }
        if (minor >= 32767 || minor < 0) {
            Failures.fail();
            throw null;
        }
        this.major = major;
        this.minor = minor;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof BoundedPair bp) {
            return this.major == bp.major && this.minor == bp.minor;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Major goes in the high 16 bits and minor in the low bits, and minor stays under 2^15, so
        // the halves never overlap: (2, 5) gives 131072 | 5 = 131077.
        return (this.major << 16) | this.minor;
    }

    @Override
    public final String toString() {
        // The two decimal numbers are joined with no separator, so (1, 23) prints as "123".
        return this.major + "" + this.minor;
    }
}
