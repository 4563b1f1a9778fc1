/*
 * Receives one reply of type T, and ReplyAdapter feeds it decoded messages.
 */
package unnamed;

public interface ReplyCallback<T> {
    void reply(T reply);
}
