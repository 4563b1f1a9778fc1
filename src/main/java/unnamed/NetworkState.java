/*
 * Holds one mutable flag, registered, which starts false until set.
 */
package unnamed;

public final class NetworkState {
    public boolean registered;
}
