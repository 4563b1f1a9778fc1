/*
 * Consumer of encode failures through a single accept method.
 */
package unnamed;

public interface ErrorSink {
    void accept(EncodeFailure failure);
}
