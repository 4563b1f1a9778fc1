/*
 * A constant value holding only an error message string.
 */
package unnamed;

public final class ErrorConstant extends ConstantValue {
    public ErrorConstant(String message) {
        super(message);
    }
}
