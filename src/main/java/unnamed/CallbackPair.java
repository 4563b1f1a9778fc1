/*
 * Holds two untyped values; InitRunnable uses it to pair a background engine with its channel.
 */
package unnamed;

public final class CallbackPair {
    public final Object first;
    public final Object second;

    public CallbackPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
