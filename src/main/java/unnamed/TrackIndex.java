/*
 * Mutable box for one int index, zero until a caller sets it.
 */
package unnamed;

public final class TrackIndex {
    public int index;
}
