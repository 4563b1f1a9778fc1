/*
 * A callback with one success hook and one failure hook that takes an Exception.
 */
package unnamed;

public interface CompletionListener {
    void onComplete();

    void onError(Exception error);
}
